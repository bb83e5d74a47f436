/*
 * Acts as an OkHttp interceptor that retries a request once against a host from
 * ActualVkHostProvider when the first attempt fails with an unknown host, a reset connection or a
 * TLS handshake error.
 */
package com.vk.superapp.api.interceptor

import com.vk.core.utils.newtork.NetworkManager
import com.vk.superapp.api.host.ActualVkHostProvider
import com.vk.superapp.core.utils.WebLogger
import java.io.IOException
import java.net.SocketException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class ActualVkHostFallbackInterceptor(
    private val isNeedIgnoreHostFromDomain: () -> Boolean,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            return chain.proceed(chain.request())
        } catch (ex: Exception) {
            // The fallback runs only for these failures, with the device online and the flag
            // returning false. Any other exception, and these failures while offline, is rethrown
            // unchanged.
            if (ex is UnknownHostException || ex is SocketException && ex.message == "Connection reset" || ex is SSLHandshakeException) {
                if (!NetworkManager.isConnected()) throw ex
                if (!isNeedIgnoreHostFromDomain.invoke()) return proceedWithFallbackHost(chain)
            }
            throw ex
        }
    }

    @Throws(IOException::class)
    private fun proceedWithFallbackHost(chain: Interceptor.Chain): Response = try {
        // provide may make its own network request through this chain before the retry. The
        // rebuilt request keeps its method, headers and body, and only the URL host changes.
        chain.proceed(replaceHost(chain.request(), ActualVkHostProvider.provide(chain)))
    } catch (ex: Exception) {
        // The fallback's exception is rethrown, so the caller sees this failure rather than the
        // first one.
        WebLogger.d("Error in ${chain.request()}")
        throw ex
    }

    companion object {

        private fun replaceHost(request: Request, host: String): Request {
            val url = request.url.newBuilder().host(host).build()
            val changedRequest: Request = request.newBuilder().url(url).build()
            WebLogger.d("Url changed: ${request.url} -> ${changedRequest.url}")
            return changedRequest
        }

    }
}
