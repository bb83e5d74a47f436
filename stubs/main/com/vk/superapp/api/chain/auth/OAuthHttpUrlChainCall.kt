// Stand-in for SuperappKit's OAuthHttpUrlChainCall (not served): POSTs the call to the OAuth server
// and turns its JSON answer into an AuthAnswer, or its "error" into the matching AuthException.
package com.vk.superapp.api.chain.auth

import com.vk.api.external.call.HttpUrlPostCall
import com.vk.api.sdk.VKApiManager
import com.vk.superapp.api.exceptions.AuthException
import com.vk.superapp.core.api.models.AuthAnswer
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class OAuthHttpUrlChainCall(
    private val manager: VKApiManager,
    private val executor: OkHttpClient,
    private val postCall: HttpUrlPostCall,
) {
    fun call(): AuthAnswer {
        val client = executor.newBuilder().callTimeout(postCall.timeout, TimeUnit.MILLISECONDS).build()
        val request = Request.Builder().url(postCall.url).post(postCall.requestBody).build()
        val json = client.newCall(request).execute().use { JSONObject(it.body!!.string()) }
        val error = json.optString("error").ifEmpty { return AuthAnswer(json) }
        val text = json.optString("error_description").ifEmpty { error }
        throw when (error) {
            "need_validation" -> AuthException.NeedValidationException(text)
            "invalid_client" -> AuthException.IncorrectLoginDataException(text)
            "invalid_exchange_token" -> AuthException.ExchangeTokenException(text)
            "invalid_request" -> AuthException.InvalidRequestException(text)
            "user_banned" -> AuthException.BannedUserException(text)
            "expired_anonymous_token" -> AuthException.ExpiredAnonymousTokenException(text)
            "invalid_anonymous_token" -> AuthException.InvalidAnonymousTokenException(text)
            else -> AuthException.UnknownException(text)
        }
    }
}
