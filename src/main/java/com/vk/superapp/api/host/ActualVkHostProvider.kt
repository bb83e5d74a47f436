/*
 * Holds the current host for requests and swaps it into request hosts. init must run before
 * provide or setHost, because all of them read lateinit fields. When the request host contains the
 * current host, provide fetches a fresh host as text over the same chain, keeps the previous host,
 * notifies the listener and returns the request host with the previous host replaced by the new
 * one.
 */
package com.vk.superapp.api.host

import com.vk.superapp.core.utils.WebLogger
import java.io.IOException
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request

object ActualVkHostProvider {

    @Volatile
    private lateinit var actualVkHost: String

    @Volatile
    private lateinit var oldVkHost: String

    private lateinit var updateHostListener: (String) -> Unit

    fun init(actualVkHost: String, updateHostListener: (String) -> Unit) {
        this.actualVkHost = actualVkHost
        this.oldVkHost = actualVkHost
        this.updateHostListener = updateHostListener
    }

    @Synchronized
    @Throws(IOException::class)
    fun provide(chain: Interceptor.Chain): String {
        val hostFromUrl = chain.request().url.host
        // Example: request host "api.a.com" with the current host "a.com" fetches "b.com", which
        // makes the old host "a.com" and returns "api.b.com".
        if (hostFromUrl.contains(actualVkHost)) {
            val request = Request.Builder()
                .url("https://actual-host.example/domain.txt")
                .cacheControl(CacheControl.FORCE_NETWORK)
                .get()
                .build()
            val responseBody = chain.proceed(request).body!!
            val callVkHost = responseBody.string().removeSuffix("\n")

            oldVkHost = actualVkHost
            actualVkHost = callVkHost
            updateHostListener.invoke(callVkHost)
            WebLogger.d("Load actual host: $actualVkHost")
        } else {
            WebLogger.d("Use saved actual host: $actualVkHost")
        }
        return hostFromUrl.replace(oldVkHost, actualVkHost)
    }

    @Synchronized
    fun setHost(host: String) {
        // Setting both fields to the same value makes the later replace in provide leave hosts
        // unchanged until the next fetch.
        if (actualVkHost == host) return
        actualVkHost = host
        oldVkHost = host
    }
}
