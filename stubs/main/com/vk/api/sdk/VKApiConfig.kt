// Stand-in for the VK SDK's VKApiConfig (not served): the app id, API version, language, device id
// and the anonymous token a call is made with.
package com.vk.api.sdk

class VKApiConfig(
    val appId: Int,
    val version: String,
    val lang: String,
    val deviceId: Lazy<String>,
    val anonymousTokenProvider: Lazy<AnonymousTokenProvider?>,
)

/** The anonymous token of the app, refreshed on demand. */
interface AnonymousTokenProvider {
    val token: String?
    val isUsed: Boolean

    fun update(force: Boolean)
}
