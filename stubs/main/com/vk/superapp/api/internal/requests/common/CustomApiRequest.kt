// Stand-in for SuperappKit's CustomApiRequest (not served): a plain HTTP request to a full URL.
package com.vk.superapp.api.internal.requests.common

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class CustomApiRequest private constructor(private val url: String, private val method: RequestMethod) {

    enum class RequestMethod { GET }

    /** Sends the request; the caller reads and closes the body. */
    fun toResponse(): Response = client.newCall(Request.Builder().url(url).method(method.name, null).build()).execute()

    class Builder private constructor(private val url: String) {
        private var method = RequestMethod.GET

        fun withMethod(method: RequestMethod) = apply { this.method = method }

        fun build() = CustomApiRequest(url, method)

        companion object {
            fun fromUrl(url: String) = Builder(url)
        }
    }

    private companion object {
        val client = OkHttpClient()
    }
}
