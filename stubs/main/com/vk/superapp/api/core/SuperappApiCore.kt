// Stand-in for SuperappKit's SuperappApiCore (not served): the app secret and the auth call limits.
package com.vk.superapp.api.core

object SuperappApiCore {
    @Volatile
    private var apiAppSecret = ""

    fun init(apiAppSecret: String) {
        this.apiAppSecret = apiAppSecret
    }

    fun getApiAppSecret() = apiAppSecret

    fun debugConfig() = DebugConfig()

    class DebugConfig(val authTimeout: Long = 15_000L, val authRetryCount: Int = 1)
}
