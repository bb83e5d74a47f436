// Stand-in for the VK SDK / SuperappKit sign-in (not served by any registry): it signs nobody in unless a test sets it. See README.
package com.vk.auth.main

import com.vk.auth.api.models.AuthResult
import com.vk.auth.oauth.VkOAuthConnectionResult
import com.vk.auth.oauth.model.AdditionalOauthAuthResult
import com.vk.auth.validation.VkPhoneValidationCompleteResult
import com.vk.auth.validation.VkPhoneValidationErrorReason

interface VkClientAuthCallback {
    fun onAccessApproved(token: String) {}
    fun onAccessFlowCancel() {}
    fun onAdditionalOAuthAuth(additionalOauthAuthResult: AdditionalOauthAuthResult) {}
    fun onAdditionalSignUpError() {}
    fun onAuth(authResult: AuthResult) {}
    fun onCancel() {}
    fun onEmailSignUpError() {}
    fun onPhoneValidationCompleted(result: VkPhoneValidationCompleteResult) {}
    fun onPhoneValidationError(reason: VkPhoneValidationErrorReason) {}
    fun onRestoreBannedUserError() {}
    fun onRestoreDeactivatedUserError() {}
    fun onSignUp(userId: Long, signUpData: SignUpData) {}
    fun onValidatePhoneError() {}
    fun onOAuthConnectResult(result: VkOAuthConnectionResult) {}
}

class SignUpData

class VkClientUiInfo(val icon: android.graphics.drawable.Drawable, val appName: String)
