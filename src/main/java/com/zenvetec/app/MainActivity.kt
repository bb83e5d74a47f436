package com.zenvetec.app

import android.app.NotificationManager
import android.os.Build
import android.os.Bundle

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.ContentFrameLayout
import androidx.compose.ui.platform.ComposeView

import com.rentetor.AppNext
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenvetec.app.newarchitecture.modules.LookyModule
import com.zenvetec.app.newarchitecture.vk.VKHelper
import com.miririx.splash.ISplashActivity
import com.miririx.splash.Splash
import com.miririx.utils.determinePerformanceClass
import com.valsatec.utils.IPerformanceClassHolder
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAuthenticationResult
import com.vk.api.sdk.auth.VKScope
import com.vk.auth.main.VkClientAuthCallback
import com.vk.auth.main.VkClientAuthLib
import com.vk.auth.api.models.AuthResult
import com.vk.auth.main.SignUpData
import com.vk.auth.oauth.VkOAuthConnectionResult
import com.vk.auth.oauth.model.AdditionalOauthAuthResult
import com.vk.auth.validation.VkPhoneValidationCompleteResult
import com.vk.auth.validation.VkPhoneValidationErrorReason

import java.lang.ref.WeakReference

/**
 * Hosts the React root and also serves splash state and a performance class to native modules
 * through the two interfaces.
 */
class MainActivity : ReactActivity(), ISplashActivity, IPerformanceClassHolder {

    private var splash = Splash(R.color.bootsplash_background)

    override fun getPerformanceClass() = determinePerformanceClass(this)

    override fun getMainComponentName(): String = "looky"

    override fun createReactActivityDelegate(): ReactActivityDelegate =
        DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

    /**
     * Order matters: the splash and the fragment factory are set before super.onCreate, so
     * fragments restored from savedInstanceState are rebuilt by RNScreensFragmentFactory.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        splash.init(this)
        enableEdgeToEdge()
        supportFragmentManager.fragmentFactory = RNScreensFragmentFactory()
        super.onCreate(savedInstanceState)
        // Weak, so the companion never keeps a destroyed activity alive.
        selfRef = WeakReference(this)
        LookyModule.firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Paired with removeAuthCallback in onDestroy; keep both sides balanced or the library
        // keeps a reference to this activity.
        VkClientAuthLib.addAuthCallback(authCallback)
        AppNext.init(this)
        findViewById<ContentFrameLayout>(android.R.id.content)!!.addView(ComposeView(this))
    }

    override fun onDestroy() {
        VkClientAuthLib.removeAuthCallback(authCallback)
        super.onDestroy()
    }

    override fun hideSplash(immediately: Boolean, onSplashRemoved: Callback?) {
        splash.hideSplash(immediately, onSplashRemoved)
    }

    override fun isSplashHidden() = splash.finallyHidden

    override fun onResume() {
        super.onResume()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }

    override fun invokeDefaultOnBackPressed() {
        // On Android 11 and lower, keep the task alive by moving it to the back instead of finishing it
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            // moveTaskToBack returns false when the task could not be moved; only then fall back
            // to the default finish.
            if (!moveTaskToBack(false)) {
                super.invokeDefaultOnBackPressed()
            }
            return
        }
        super.invokeDefaultOnBackPressed()
    }

    /**
     * Initialized at construction, so it exists before onCreate registers it.
     */
    private val authCallback = object : VkClientAuthCallback {
        override fun onAccessApproved(token: String) {
            println("🚜 [VkClientAuthCallback] onAccessApproved")
        }

        override fun onAccessFlowCancel() {
            println("🚜 [VkClientAuthCallback] onAccessFlowCancel")
        }

        override fun onAdditionalOAuthAuth(additionalOauthAuthResult: AdditionalOauthAuthResult) {
            println("🚜 [VkClientAuthCallback] onAdditionalOAuthAuth")
        }

        override fun onAdditionalSignUpError() {
            println("🚜 [VkClientAuthCallback] onAdditionalSignUpError")
        }

        override fun onAuth(authResult: AuthResult) {
            // Only onAuth, onCancel and an OAuth connect error emit "onVKAuth" to JS; the other
            // callbacks only log.
            val response = VKHelper.makeResponse(VKHelper.Result.Success(authResult.accessToken))
            LookyModule.sendEvent("onVKAuth", response)
        }

        override fun onCancel() {
            println("🚜 [VkClientAuthCallback] onCancel")
            val response = VKHelper.makeResponse(VKHelper.Result.Fail("cancel"))
            LookyModule.sendEvent("onVKAuth", response)
        }

        override fun onEmailSignUpError() {
            println("🚜 [VkClientAuthCallback] onEmailSignUpError")
        }

        override fun onPhoneValidationCompleted(result: VkPhoneValidationCompleteResult) {
            println("🚜 [VkClientAuthCallback] onPhoneValidationCompleted")
        }

        override fun onPhoneValidationError(reason: VkPhoneValidationErrorReason) {
            println("🚜 [VkClientAuthCallback] onPhoneValidationError")
        }

        override fun onRestoreBannedUserError() {
            println("🚜 [VkClientAuthCallback] onRestoreBannedUserError")
        }

        override fun onRestoreDeactivatedUserError() {
            println("🚜 [VkClientAuthCallback] onRestoreDeactivatedUserError")
        }

        override fun onSignUp(userId: Long, signUpData: SignUpData) {
            println("🚜 [VkClientAuthCallback] onSignUp")
        }

        override fun onValidatePhoneError() {
            println("🚜 [VkClientAuthCallback] onValidatePhoneError")
        }

        override fun onOAuthConnectResult(result: VkOAuthConnectionResult) {
            println("🚜 [VkClientAuthCallback] onOAuthConnectResult: $result")
            // Non-error connect results send nothing.
            if (result is VkOAuthConnectionResult.Error) {
                val response = VKHelper.makeResponse(VKHelper.Result.Fail("error"))
                LookyModule.sendEvent("onVKAuth", response)
            }
        }
    }

    /**
     * Created as a property so the result launcher is registered during construction, before the
     * activity starts.
     */
    private val vkAuthLauncher = VK.login(this) { result ->
        val res: WritableMap = when (result) {
            is VKAuthenticationResult.Success -> VKHelper.makeResponse(VKHelper.Result.Success(result.token.accessToken))
            is VKAuthenticationResult.Failed -> VKHelper.makeResponse(VKHelper.Result.Fail(result.exception.message))
        }
        // Each promise is resolved at most once; a result arriving with no pending promise is
        // dropped.
        vkAuthJsPromise?.resolve(res)
        vkAuthJsPromise = null
    }

    /**
     * Holds only the latest caller's promise; a new vkAuth call replaces any earlier one.
     */
    private var vkAuthJsPromise: Promise? = null
    fun vkAuth(promise: Promise) {
        vkAuthJsPromise = promise
        try {
            vkAuthLauncher.launch(arrayListOf(VKScope.FRIENDS))
        } catch (e: Exception) {
            val response: WritableMap = VKHelper.makeResponse(VKHelper.Result.Fail(e.message))
            promise.resolve(response)
            vkAuthJsPromise = null
        }

    }

    companion object {
        /**
         * get() returns null until the first onCreate.
         */
        var selfRef: WeakReference<MainActivity> = WeakReference(null)
    }
}
