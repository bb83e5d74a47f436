/*
 * Exposes native helpers to the React Native JS side as a bridge module: push-token setup,
 * AppMetrica device id, profile and event reporting, Firebase event logging, EXIF stripping and
 * image re-saving, night-mode switching and VK sign-in and sign-out. Most methods report back
 * through a Promise or Callback; updateMetricaProfileAttributes, reportEvent, reportError and
 * setColorScheme return nothing. The companion keeps the newest module's context so that sendEvent
 * can push events to JS from outside the module. The image helpers share getMimeType and
 * getFileExtensionForType, so a file's extension picks both its temp-file suffix and its re-encode
 * format.
 */
package com.zenvetec.app.newarchitecture.modules

import android.app.UiModeManager
import android.content.Context
import android.graphics.Bitmap
import android.media.ExifInterface
import android.os.Bundle
import android.webkit.MimeTypeMap
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.zenvetec.app.MainActivity
import com.zenvetec.app.newarchitecture.extensions.getBitmapFromFile
import com.zenvetec.app.newarchitecture.utils.fixFilePathFromJs
import com.zenvetec.app.newarchitecture.utils.fixFilePathToJs
import com.miririx.utils.runOnMainThread
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import com.vk.auth.main.VkClientAuthLib
import com.yandex.metrica.AppMetricaDeviceIDListener
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.NumberAttribute
import com.yandex.metrica.profile.UserProfile
import com.yandex.metrica.push.firebase.MetricaMessagingService
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI


class LookyModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "LookyModule"
    }

    companion object {
        /**
         * Set by every new module in init, so the newest instance wins; it stays null until the
         * first module is built.
         */
        private var _reactContext: ReactApplicationContext? = null
        /**
         * Only read here; reportEvent skips Firebase logging while this is null.
         */
        var firebaseAnalytics: FirebaseAnalytics? = null
        fun sendEvent(eventName: String, params: Any?) {
            // With no module built yet, the event is dropped silently instead of throwing.
            val jsModule =
                _reactContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java) ?: return
            jsModule.emit(eventName, params)
        }

    }

    init {
        _reactContext = reactContext
    }

    @ReactMethod
    fun requestFcmToken(promise: Promise) {
        val mainActivity = reactApplicationContext.currentActivity as? MainActivity

        // Return early if activity get destroyed
        if (mainActivity == null) {
            // Failures resolve an empty string rather than rejecting, so JS must treat "" as "no
            // token".
            promise.resolve("")
            return
        }

        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                println("💬 Fetching FCM registration token failed. ${task.exception?.message}")
                promise.resolve("")
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result

            // Log
            println("💬 Fetched FCM ${token.toString()}")
            promise.resolve(token)
        }
    }

    @ReactMethod
    fun enableAppMetricaPushes(fcmToken: String, promise: Promise) {
        runOnMainThread {
            val context = reactApplicationContext.applicationContext
            try {
                // Any exception thrown here is caught and reported as false, so the promise never
                // rejects.
                MetricaMessagingService().processToken(context, fcmToken)
                promise.resolve(true)
            } catch (err: Exception) {
                promise.resolve(false)
            }
        }
    }

    @ReactMethod
    fun requestAppMetricaDeviceID(listener: Callback) {
        YandexMetrica.requestAppMetricaDeviceID(object : AppMetricaDeviceIDListener {
            override fun onLoaded(deviceId: String?) {
                // Node-style callback: the first argument is the id, the second is the error;
                // exactly one of them is non-null on each path.
                listener.invoke(deviceId, null)
            }

            override fun onError(errorReason: AppMetricaDeviceIDListener.Reason) {
                val error = errorReason.toString()
                listener.invoke(null, error)
            }
        })
    }

    @ReactMethod
    fun updateMetricaProfileAttributes(attributesMap: ReadableMap) {
        val attributesHashMap = attributesMap.toHashMap()
        // An empty map returns here, before the isLookyUser flag is set, so no profile report is
        // sent.
        if (attributesHashMap.isEmpty()) {
            LogInstrumentation.d("[LookyModule.updateMetricaProfileAttributes]", "received 0 attributes, aborting")
            return
        }
        LogInstrumentation.d("[LookyModule.updateMetricaProfileAttributes]", "received ${attributesHashMap.size} attributes: $attributesHashMap")


        val builder = UserProfile.newBuilder()

        attributesHashMap.forEach { (attributeKey, attributeValue) ->
            LogInstrumentation.d("[LookyModule.updateMetricaProfileAttributes]", "[looping through attributes] attributeKey: $attributeKey, attributeValue: $attributeValue")

            // The checks run in a fixed order: identity keys, then the timestamp key, then String,
            // Number and Boolean; a key matched earlier never reaches the later checks.
            if (attributeKey == "id" || attributeKey == "profileId") {
                LogInstrumentation.d("[LookyModule.updateMetricaProfileAttributes]", "received ProfileId Attribute (value: $attributeValue)")
                if (attributeValue is String) {
                    YandexMetrica.setUserProfileID(attributeValue)
                } else {
                    LogInstrumentation.d("[LookyModule.updateMetricaProfileAttributes]", "received ProfileId Attribute is not a String, skipping")
                }
                return@forEach // Skipping further processing for this attribute
            }

            // Also report a converted form of the timestamp as `lastUpdateTimestampConverted`
            if (attributeKey == "lastUpdateTimestampMs") {
                val attribute: NumberAttribute = Attribute.customNumber(attributeKey)
                // React Native's toHashMap gives JS numbers as Double; a value of any other type
                // makes this cast throw.
                val value = attributeValue as Double
                builder.apply(attribute.withValue(value))

                LogInstrumentation.d("[LookyModule.updateMetricaProfileAttributes]", "received lastUpdateTimestampMs Attribute (value: $attributeValue)")
                // With seed 15.0 and an input of 1000 ms: 15000 + 1000000 = 1015000, times 1234567
                // is 1253085505000, and modulo 1000000007 that gives 85496229.
                val converted = convertTimestamp(15.0, value).toDouble()
                val attributeConverted: NumberAttribute = Attribute.customNumber("lastUpdateTimestampConverted")
                builder.apply(attributeConverted.withValue(converted))
                return@forEach
            }
            if (attributeValue is String) {
                LogInstrumentation.d("[LookyModule.updateMetricaProfileAttributes]", "received String Attribute $attributeKey: $attributeValue")
                val attribute = Attribute.customString(attributeKey)
                builder.apply(attribute.withValue(attributeValue))
                return@forEach
            }
            if (attributeValue is Number) {
                LogInstrumentation.d("[LookyModule.updateMetricaProfileAttributes]", "received Number Attribute $attributeKey: $attributeValue")
                val attribute: NumberAttribute = Attribute.customNumber(attributeKey)
                // The cast relies on JS numbers arriving as Double from toHashMap.
                builder.apply(attribute.withValue(attributeValue as Double))
                return@forEach
            }
            if (attributeValue is Boolean) {
                LogInstrumentation.d("[LookyModule.updateMetricaProfileAttributes]", "received Bool Attribute $attributeKey: $attributeValue")
                val attribute = Attribute.customBoolean(attributeKey)
                builder.apply(attribute.withValue(attributeValue))
                return@forEach
            }

            // Values of other types, such as nested maps or arrays, are logged and left out of the
            // profile.
            LogInstrumentation.d("[LookyModule.updateMetricaProfileAttributes]", "received unsupported Attribute $attributeKey: $attributeValue")
            // Otherwise: unsupported Attribute type
        }

        // Mark this profile as a Looky user
        LogInstrumentation.d("[LookyModule.updateMetricaProfileAttributes]", "updating isLookyUser to true")
        // withValueIfUndefined sets the flag only when the profile has no value for it yet.
        builder.apply(Attribute.customBoolean("isLookyUser").withValueIfUndefined(true))

        LogInstrumentation.d("[LookyModule.updateMetricaProfileAttributes]", "reporting userProfile")
        YandexMetrica.reportUserProfile(builder.build())
    }

    @ReactMethod
    fun reportEvent(
        eventName: String,
        attributes: ReadableMap?,
    ) {
        val attributesHashMap = attributes?.toHashMap()
        // AppMetrica gets the map unchanged, while Firebase gets every value as its toString()
        // form; a null map gives Firebase an empty Bundle.
        YandexMetrica.reportEvent(eventName, attributesHashMap)

        firebaseAnalytics?.logEvent(eventName, Bundle().apply {
            attributesHashMap?.forEach { (key, value) ->
                putString(key, value.toString())
            }
        })
    }

    @ReactMethod
    fun reportError(message: String) {
        // Parsing fails on purpose to obtain a Throwable for the report
        try {
            val v = "00xffWr0ng".toInt()
        } catch (err: Throwable) {
            // The caught exception only supplies a stack trace that points into this method; the
            // message passed from JS is what identifies the error.
            YandexMetrica.reportError(message, err)
        }

    }

    @ReactMethod
    fun saveImageWithoutExif(filePathJs: String, promise: Promise) {
        try {
            // Remove file://
            val filePath = URI(filePathJs).path

            val file = File(filePath)
            // The copy's suffix comes from the source MIME type, for example photo.png becomes
            // .png and an unknown type becomes .jpg; the original file is never changed.
            val outputFile = File.createTempFile(
                "lookyImg",
                getFileExtensionForType(getMimeType(file.absolutePath))
            )
            file.copyTo(outputFile, overwrite = true)

            cleanExif(outputFile)

            promise.resolve(outputFile.absolutePath)
        } catch (e: Exception) {
            println(e)
            // A malformed URI, a missing source file or an EXIF write failure all reject with the
            // caught exception.
            promise.reject(e)
        }
    }

    @ReactMethod
    fun fixImageRotation(filePathJs: String, promise: Promise) {
        // Remove file://
        val filePathNative = fixFilePathFromJs(filePathJs)
        val bitmap = getBitmapFromFile(filePathNative)

        // An undecodable image resolves null, as a failed save does
        bitmap ?: return promise.resolve(null)

        // Try to save fixed file to the same path
        val format = when (getFileExtensionForType(getMimeType(filePathNative))) {
            ".png" -> Bitmap.CompressFormat.PNG
            ".webp" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }
        // The bitmap is re-encoded over the source path, so the original file is replaced in
        // place.
        val isSaveSucceeded = copyBitmapToFile(bitmap, filePathNative, format)

        // Return JS filePath in case of success
        if (isSaveSucceeded) {
            return promise.resolve(fixFilePathToJs(filePathNative))
        }

        // @fixme think about error handling
        // In case of error — return `null` (since it's Android, here is no "undefined")
        promise.resolve(null)
    }

    @ReactMethod
    fun setColorScheme(style: String) {
        // With no current activity, or with a style other than the three listed, nothing changes.
        val activity = getCurrentActivity() ?: return
        val uiModeManager = activity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        activity.runOnUiThread {
            when (style) {
                "light" -> uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO)
                "dark" -> uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES)
                "unspecified" -> uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_AUTO)
            }
        }
    }

    @ReactMethod
    fun requestVKAuthorization(promise: Promise) {
        val mainActivity = getCurrentActivity() as? MainActivity
            ?: return promise.reject("E_NO_ACTIVITY", "No current activity")
        // The promise is handed over to the activity, which is responsible for settling it.
        mainActivity.vkAuth(promise)
    }

    @ReactMethod
    fun requestVKLogout(promise: Promise) {
        try {
            // The catch covers only exceptions thrown synchronously by logout; the promise
            // resolves once the listener reports completion.
            VkClientAuthLib.logout(object : VkClientAuthLib.LogoutListener {
                override fun onLogoutCompleted() {
                    promise.resolve(null)
                }
            })
        } catch (err: Exception) {
            promise.reject(err)
        }
    }

    private fun cleanExif(file: File) {
        val exif = ExifInterface(file.absolutePath)
        // Each listed tag is set to null, which clears it; the changes reach the file only when
        // saveAttributes rewrites it.
        EXIF_ATTRIBUTES_TO_DELETE.forEach { attribute ->
            exif.setAttribute(attribute, null)
        }
        exif.saveAttributes()
    }


    private fun getMimeType(url: String): String? {
        // Works on plain paths as well as URLs; an empty extension leads to a null MIME type,
        // which later defaults to .jpg.
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    private fun getFileExtensionForType(mimeType: String?): String {
        return if ("image/png" == mimeType) {
            ".png"
        } else if ("image/webp" == mimeType) {
            ".webp"
        } else {
            // Default return result
            ".jpg"
        }
    }


    // Copy fixed bitmap back to the original file
    private fun copyBitmapToFile(
        bitmap: Bitmap,
        targetFile: String,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = 100,
    ): Boolean {

        val file = File(targetFile)
        // Without an extension, the file is not written at all.
        if (file.extension.isEmpty()) {
            println("ERROR: extension must be present, FILE: ${file.absolutePath}")
            return false
        }

        val stream = try {
            FileOutputStream(File(targetFile))
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }

        // use closes the stream even if compress throws; the result is compress's own success
        // flag.
        stream.use {
            return bitmap.compress(format, quality, stream)
        }
    }

    // Scrambles the seeded timestamp (in ms * 1000) modulo 1000000007
    private fun convertTimestamp(seed: Double, input: Double): Int {
        // The arithmetic stays in Double: every intermediate value stays below 2^53, so it is
        // exact, and the final value is below 1000000007, so it fits in an Int.
        return (((seed * 1000) + (input * 1000)) % 1000000007 * 1234567 % 1000000007).toInt()
    }
}
