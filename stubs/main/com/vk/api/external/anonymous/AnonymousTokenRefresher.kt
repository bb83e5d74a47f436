// Stand-in for the VK SDK's AnonymousTokenRefresher (not served): keeps the config's anonymous
// token usable.
package com.vk.api.external.anonymous

import com.vk.api.sdk.VKApiManager

class AnonymousTokenRefresher(private val manager: VKApiManager) {
    private val provider get() = manager.config.anonymousTokenProvider.value

    /** Gets a token when the provider has none yet. */
    fun configureAnonymousToken() {
        provider?.takeIf { it.token.isNullOrEmpty() }?.update(force = false)
    }

    fun updateAnonymousToken(force: Boolean) {
        provider?.update(force)
    }
}
