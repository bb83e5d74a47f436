/*
 * Checks the host fallback interceptor against a local MockWebServer. Requests go to an
 * unresolvable host. On UnknownHostException the interceptor may fetch a domain file and retry on
 * the host that file names. A custom Dns makes every name except localhost fail. An inner
 * interceptor sends anything addressed to actual-host.example to the mock server with its path
 * kept. The provider's update callback fills updates, so each test can see which host, if any, was
 * adopted.
 */
package com.vk

import android.net.ConnectivityManager
import com.vk.superapp.api.host.ActualVkHostProvider
import com.vk.superapp.api.interceptor.ActualVkHostFallbackInterceptor
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HostFallbackTest {
    private val server = MockWebServer()
    private val updates = mutableListOf<String>()

    @Before
    fun setUp() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Every test starts from the unresolvable host, and each adopted host is appended to
        // updates.
        ActualVkHostProvider.init("vk.invalid") { updates += it }
    }

    @After
    fun tearDown() = server.shutdown()

    /** Only "localhost" resolves (to the local server); the domain file is fetched from it too. */
    private fun client(ignoreDomainHost: Boolean = false) = OkHttpClient.Builder()
        .dns(object : Dns {
            override fun lookup(hostname: String) =
                if (hostname == "localhost") listOf(InetAddress.getByName("127.0.0.1")) else throw UnknownHostException(hostname)
        })
        .addInterceptor(ActualVkHostFallbackInterceptor { ignoreDomainHost })
        .addInterceptor { chain ->
            val url = chain.request().url
            if (url.host != "actual-host.example") chain.proceed(chain.request())
            else chain.proceed(chain.request().newBuilder().url(server.url(url.encodedPath)).build())
        }
        .build()

    private fun get(client: OkHttpClient, path: String) =
        client.newCall(Request.Builder().url("http://vk.invalid:${server.port}$path".toHttpUrl()).build()).execute()

    @Test
    fun unknownHostIsRetriedOnTheHostTheDomainFileNames() {
        // The first response is the domain file naming localhost, and the second answers the
        // retried API call.
        server.enqueue(MockResponse().setBody("localhost\n"))
        server.enqueue(MockResponse().setBody("""{"response":1}"""))
        val answer = get(client(), "/method/users.get").use { it.body!!.string() }
        assertEquals("""{"response":1}""", answer)
        assertEquals("/domain.txt", server.takeRequest().path)
        assertEquals("/method/users.get", server.takeRequest().path)
        // The trailing newline of the domain file is not part of the adopted host.
        assertEquals(listOf("localhost"), updates)
    }

    @Test
    fun noRetryWhenOfflineOrDomainHostIgnored() {
        // With the domain host ignored, the lookup failure reaches the caller unchanged.
        assertThrows(UnknownHostException::class.java) { get(client(ignoreDomainHost = true), "/a") }
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        @Suppress("DEPRECATION")
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // With no active network the interceptor does not retry either. The zero request count
        // shows the domain file was never fetched in either case.
        assertThrows(UnknownHostException::class.java) { get(client(), "/a") }
        assertEquals(0, server.requestCount)
        assertEquals(emptyList<String>(), updates)
    }
}
