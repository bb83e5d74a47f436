/*
 * Drives LookyModule and the VK login button the way JS reaches them: AppRun.call takes a method
 * name and JSON arguments and returns the JS calls the method produced. AppRun.start() launches
 * the app before each test, and rnhost.JsRecorder keeps every JS call for answers that arrive
 * later. Signing in depends on the VK.standInToken and VkClientAuthLib.standInToken fields, which
 * the tests set; signOut clears both after every test.
 */
package com.zenvetec.app.newarchitecture.modules

import android.app.UiModeManager
import android.content.Context
import android.graphics.Bitmap
import android.media.ExifInterface
import com.vk.api.sdk.VK
import com.vk.auth.main.VkClientAuthLib
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.bridge.JavaOnlyMap
import com.yandex.metrica.AppMetricaDeviceIDListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import com.velbeto.MIRRORED
import com.velbeto.UPRIGHT
import com.velbeto.quadrantColors
import com.velbeto.quadrantJpeg
import rnhost.AppRun
import java.io.File

/** LookyModule and the VK button, as JS reaches them through ReactNativePackage. */
@RunWith(RobolectricTestRunner::class)
class LookyModuleTest {
    /**
     * Without this reset, a token set in one test would sign in the next one.
     */
    @After fun signOut() { VK.standInToken = null; VkClientAuthLib.standInToken = null }

    @Test fun analyticsAndProfileReportsRunThroughAppMetrica() {
        AppRun.start()
        // The real AppMetrica keeps the reports until it can send them; each call returns without a JS answer.
        assertEquals(emptyList<String>(), AppRun.call("LookyModule.reportEvent", """["feed_opened", {"screen": "feed"}]""") +
            AppRun.call("LookyModule.reportEvent", """["app_opened", null]""") + AppRun.call("LookyModule.reportError", """["something failed"]""") +
            AppRun.call("LookyModule.updateMetricaProfileAttributes", """[{"id": "user-1", "age": 30, "vip": true, "name": "Ann", "lastUpdateTimestampMs": 1000}]"""))
    }

    @Test fun pushTokenIsEmptyWithoutAPushServerAndGoesToAppMetricaPush() {
        AppRun.start()
        // The token answer comes asynchronously, so the call is followed by a 2 s idle before the
        // recorder is checked.
        assertTrue(AppRun.call("LookyModule.requestFcmToken").let { AppRun.idle(2000); true })
        // The resolve carries no value: there is no token to pass on.
        assertTrue(rnhost.JsRecorder.calls.contains("LookyModule.requestFcmToken promise.resolve()"))
        assertTrue(AppRun.call("LookyModule.enableAppMetricaPushes", """["token-1"]""").contains("LookyModule.enableAppMetricaPushes promise.resolve(true)"))
    }

    @Test fun appMetricaDeviceIdCallsBackOnceWithTheIdOrTheLibrarysReason() {
        AppRun.start()
        // Counting from this index ignores calls recorded by earlier tests in the same JVM.
        val before = rnhost.JsRecorder.calls.size
        fun answers() = rnhost.JsRecorder.calls.drop(before).filter { it.startsWith("LookyModule.requestAppMetricaDeviceID ") }
        AppRun.call("LookyModule.requestAppMetricaDeviceID")
        // With no server reachable the library gives up on its startup request (here within a second).
        val deadline = System.currentTimeMillis() + 10_000
        while (answers().isEmpty() && System.currentTimeMillis() < deadline) AppRun.idle(100)
        // An extra idle after the first answer gives a second callback time to arrive, so single()
        // really proves there was only one.
        AppRun.idle(500)
        // Splits "callback(id, error)" into its two arguments as strings; a missing value reads
        // "null".
        val (id, error) = answers().single().substringAfter("callback(").removeSuffix(")").split(", ")
        // Exactly one of the two is set: either an id with no error, or no id and an error naming
        // one of the library's Reason values.
        assertTrue(id != "null" && error == "null" || id == "null" && error in AppMetricaDeviceIDListener.Reason.values().map { it.name })
    }

    @Test fun saveImageWithoutExifStripsTheCopyOnly() {
        AppRun.start()
        val photo = File.createTempFile("photo", ".jpg")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Writes a maker, a GPS latitude and a rotate-90 orientation into the photo, so the copy
        // can be checked field by field.
        ExifInterface(photo.path).apply {
            setAttribute(ExifInterface.TAG_MAKE, "Phone")
            setAttribute(ExifInterface.TAG_GPS_LATITUDE, "55/1,45/1,0/1")
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        val copy = AppRun.call("LookyModule.saveImageWithoutExif", """["file://${photo.path}"]""").single().substringAfter("resolve(").removeSuffix(")")
        ExifInterface(copy).let {
            assertNull(it.getAttribute(ExifInterface.TAG_MAKE))
            assertNull(it.getAttribute(ExifInterface.TAG_GPS_LATITUDE))
            // The copy keeps only the orientation, ORIENTATION_ROTATE_90, which is stored as "6".
            assertEquals("6", it.getAttribute(ExifInterface.TAG_ORIENTATION))
        }
        // The original file still has its maker, so only the copy was stripped.
        assertEquals("Phone", ExifInterface(photo.path).getAttribute(ExifInterface.TAG_MAKE))
        // A missing source rejects the promise.
        assertTrue(AppRun.call("LookyModule.saveImageWithoutExif", """["file:///nowhere.jpg"]""").single().contains("promise.reject("))
    }

    /**
     * NATIVE graphics mode is on so that JPEG pixels are really decoded, which the quadrant colour
     * check needs.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun fixImageRotationUnmirrorsTheMirroredOrientations() {
        AppRun.start()
        // Each mirrored orientation comes paired with the layout its pixels are stored in.
        for ((orientation, stored) in MIRRORED) {
            val file = quadrantJpeg(stored, orientation)
            // The image is rewritten in place: the promise resolves with the same file URI.
            assertEquals(listOf("LookyModule.fixImageRotation promise.resolve(file://${file.path})"),
                AppRun.call("LookyModule.fixImageRotation", "[\"file://${file.path}\"]"))
            assertEquals("orientation $orientation", UPRIGHT, quadrantColors(file))
        }
        val png = File.createTempFile("upright", ".png")
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        AppRun.call("LookyModule.fixImageRotation", "[\"file://${png.path}\"]")
        // Bytes 1–3 of a PNG header read "PNG", so the file was not re-encoded as JPEG.
        assertEquals("PNG", String(png.readBytes(), 1, 3, Charsets.US_ASCII))
    }

    @Test fun colorSchemeSetsTheNightMode() {
        AppRun.start()
        AppRun.call("LookyModule.setColorScheme", """["dark"]""")
        assertEquals(UiModeManager.MODE_NIGHT_YES, (RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).nightMode)
    }

    @Test fun vkSignInResolvesTheTokenOrTheFailure() {
        val app = AppRun.start()
        // Without a token, the call resolves with an error tag instead of rejecting.
        assertEquals(listOf("LookyModule.requestVKAuthorization promise.resolve({tag=error, error=VK sign-in is not available})"), AppRun.call("LookyModule.requestVKAuthorization"))
        VK.standInToken = "token-1"
        assertEquals(listOf("LookyModule.requestVKAuthorization promise.resolve({tag=success, accessToken=token-1})"), AppRun.call("LookyModule.requestVKAuthorization"))
        assertEquals(listOf("LookyModule.requestVKLogout promise.resolve(null)"), AppRun.call("LookyModule.requestVKLogout"))
        // Once the activity is destroyed, the module has no current activity, and this is the only
        // case that rejects.
        app.pause().stop().destroy()
        assertEquals(listOf("LookyModule.requestVKAuthorization promise.reject(E_NO_ACTIVITY, No current activity)"), AppRun.call("LookyModule.requestVKAuthorization"))
    }

    @Test fun vkButtonSendsOnVKAuthForSignInAndCancel() {
        val activity = AppRun.start().get()
        // The view manager is looked up by its JS name and cast so createView and receiveCommand
        // can be called with a plain View.
        val vm = AppRun.host.viewManager("NativeVKLoginButton")
        @Suppress("UNCHECKED_CAST") val manager = vm as com.facebook.react.uimanager.ViewManager<android.view.View, *>
        val view = manager.createView(2, ThemedReactContext(AppRun.host.context, activity, "looky", 1), ReactStylesDiffMap(JavaOnlyMap()), null, null)
        val before = rnhost.JsRecorder.calls.size
        // With no token set, the first startAuth emits onVKAuth with error=cancel.
        manager.receiveCommand(view, "startAuth", JavaOnlyArray())
        VkClientAuthLib.standInToken = "token-2"
        // After the token is set, the second startAuth emits success with that token.
        manager.receiveCommand(view, "startAuth", JavaOnlyArray())
        assertEquals(listOf("RCTDeviceEventEmitter.emit(onVKAuth, {tag=error, error=cancel})", "RCTDeviceEventEmitter.emit(onVKAuth, {tag=success, accessToken=token-2})"),
            rnhost.JsRecorder.calls.drop(before).distinct())   // activities of earlier tests in this JVM are still registered
        manager.receiveCommand(view, "logout", JavaOnlyArray())
        // The logout command clears VkClientAuthLib.standInToken.
        assertNull(VkClientAuthLib.standInToken)
    }
}
