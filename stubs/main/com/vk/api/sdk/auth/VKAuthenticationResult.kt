// Stand-in for the VK SDK / SuperappKit sign-in (not served by any registry): it signs nobody in unless a test sets it. See README.
package com.vk.api.sdk.auth

import com.vk.api.sdk.exceptions.VKAuthException

sealed class VKAuthenticationResult {
    class Success(val token: VKAccessToken) : VKAuthenticationResult()
    class Failed(val exception: VKAuthException) : VKAuthenticationResult()
}

/**
 * Holds only the token text; the SDK's VKAccessToken also carries the user id and more.
 */
class VKAccessToken(val accessToken: String)

enum class VKScope { FRIENDS }
