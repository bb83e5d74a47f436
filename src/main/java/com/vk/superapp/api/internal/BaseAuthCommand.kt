/*
 * Serves as the base for auth commands that POST form-encoded parameters to url and turn the
 * answer into an AuthResult through the subclass's onAuthResponse. onExecute prepares the
 * anonymous token, fills the shared parameter map, builds the POST call and runs it through an
 * OAuth chain call. An expired or invalid anonymous token triggers a refresh and another attempt.
 * Subclasses add their own parameters with addParam and may supply an access token.
 */
package com.vk.superapp.api.internal

import com.vk.api.external.anonymous.AnonymousTokenRefresher
import com.vk.api.external.call.HttpUrlPostCall
import com.vk.api.external.execute
import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.exceptions.VKApiException
import com.vk.api.sdk.internal.ApiCommand
import com.vk.api.sdk.internal.QueryStringGenerator
import com.vk.auth.api.models.AuthResult
import com.vk.superapp.api.analytics.RegistrationStatParamsFactory
import com.vk.superapp.api.chain.auth.OAuthHttpUrlChainCall
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.api.exceptions.AuthException
import com.vk.superapp.core.api.models.AuthAnswer
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal abstract class BaseAuthCommand(
    protected val url: String,
    private val clientId: Int,
    private val usingAnonymousToken: Boolean = false,
) : ApiCommand<AuthResult>() {
    /**
     * Insertion order is kept, so parameters are encoded in the order they were first added. A
     * repeated key overwrites the value but keeps its position.
     */
    private val params = LinkedHashMap<String, String>()

    companion object {
        internal const val RETRY_AMOUNT = 3
        internal const val OK_CODE = 200
    }

    protected open fun getAccessToken(): String? = null

    @Throws(
        AuthException.NeedValidationException::class,
        AuthException.IncorrectLoginDataException::class,
        AuthException.ExchangeTokenException::class,
        AuthException.InvalidRequestException::class,
        AuthException.BannedUserException::class,
        VKApiException::class,
        IOException::class,
        InterruptedException::class,
    )
    final override fun onExecute(manager: VKApiManager): AuthResult {
        val config = manager.config
        val anonymousTokenRefresher = AnonymousTokenRefresher(manager)
        // Each attempt adds the common params to the same map again, so keys are overwritten
        // rather than duplicated. Only the two anonymous-token exceptions lead to another attempt,
        // and anything else propagates at once. With RETRY_AMOUNT 3, two token errors followed by
        // a success return the third answer, while three token errors end in UnknownException.
        repeat(RETRY_AMOUNT) {
            try {
                anonymousTokenRefresher.configureAnonymousToken()
                addCommonParams(config)
                val postCall = buildPostCall(config)
                val authAnswer = execute(
                    manager,
                    postCall,
                    OAuthHttpUrlChainCall(manager, manager.executor, postCall)
                ) as AuthAnswer
                return onAuthResponse(authAnswer)
            } catch (expirationException: AuthException.ExpiredAnonymousTokenException) {
                // An expired token forces a refresh, while an invalid one asks for a non-forced
                // update.
                anonymousTokenRefresher.updateAnonymousToken(force = true)
            } catch (invalidException: AuthException.InvalidAnonymousTokenException) {
                anonymousTokenRefresher.updateAnonymousToken(force = false)
            }
        }
        throw AuthException.UnknownException()
    }

    /**
     * Timeout and retry count come from the debug config. The token is whatever getAccessToken
     * returns, which is null unless a subclass overrides it.
     */
    private fun buildPostCall(config: VKApiConfig): HttpUrlPostCall = HttpUrlPostCall(
        url = url,
        timeout = SuperappApiCore.debugConfig().authTimeout,
        retryCount = SuperappApiCore.debugConfig().authRetryCount,
        requestBody = QueryStringGenerator.buildNotSignedQueryString(
            params = params,
            version = config.version,
            token = getAccessToken(),
            appId = config.appId,
            isAnonymousToken = false,
            skipParams = emptyList(),
        ).toRequestBody("application/x-www-form-urlencoded; charset=utf-8".toMediaType()),
    )

    private fun addCommonParams(config: VKApiConfig) {
        if (usingAnonymousToken) {
            val accessTokenProvider = config.anonymousTokenProvider.value
            val anonymousToken = accessTokenProvider?.token
            // The anonymous token is sent only when the provider marks it as used and it is
            // non-empty. Otherwise the client id and app secret are sent instead.
            if (accessTokenProvider?.isUsed == true && !anonymousToken.isNullOrEmpty()) {
                addParam("anonymous_token", anonymousToken)
            } else {
                addParam("client_id", clientId.toString())
                addParam("client_secret", SuperappApiCore.getApiAppSecret())
            }
        } else {
            addParam("client_id", clientId.toString())
        }
        addParam("https", "1")
        addParam("v", config.version)
        addParam("lang", config.lang)
        // The device_id key is left out entirely when the device id is empty.
        if (config.deviceId.value.isNotEmpty()) {
            addParam("device_id", config.deviceId.value)
        }
        val analyticParams = RegistrationStatParamsFactory().analyticParams
        analyticParams.forEach { pair ->
            addParam(pair.first, pair.second)
        }
    }

    @Throws(Exception::class)
    abstract fun onAuthResponse(authAnswer: AuthAnswer): AuthResult

    /**
     * A null value is dropped silently, leaving any earlier value for that key in place. The
     * command itself is returned so calls can be chained.
     */
    fun addParam(key: String, value: String?) = apply {
        if (value != null) {
            params[key] = value
        }
    }
}
