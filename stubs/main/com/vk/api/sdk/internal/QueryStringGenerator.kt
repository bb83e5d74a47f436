// Stand-in for the VK SDK's QueryStringGenerator (not served): the form body of an unsigned call.
package com.vk.api.sdk.internal

import java.net.URLEncoder

object QueryStringGenerator {
    /** params less skipParams, then v and the token (when there is one), URL-encoded in that order. */
    fun buildNotSignedQueryString(
        params: Map<String, String>,
        version: String,
        token: String?,
        appId: Int,
        isAnonymousToken: Boolean,
        skipParams: List<String>,
    ): String {
        val all = LinkedHashMap(params.filterKeys { it !in skipParams })
        all["v"] = version
        if (!token.isNullOrEmpty()) all[if (isAnonymousToken) "anonymous_token" else "access_token"] = token
        return all.entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
    }
}
