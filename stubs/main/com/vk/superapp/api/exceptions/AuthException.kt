// Stand-in for SuperappKit's AuthException (not served): the errors the OAuth server answers with.
package com.vk.superapp.api.exceptions

import com.vk.api.sdk.exceptions.VKApiException

sealed class AuthException(message: String?) : VKApiException(message) {
    class NeedValidationException(message: String?) : AuthException(message)
    class IncorrectLoginDataException(message: String?) : AuthException(message)
    class ExchangeTokenException(message: String?) : AuthException(message)
    class InvalidRequestException(message: String?) : AuthException(message)
    class BannedUserException(message: String?) : AuthException(message)
    class ExpiredAnonymousTokenException(message: String?) : AuthException(message)
    class InvalidAnonymousTokenException(message: String?) : AuthException(message)
    class UnknownException(message: String? = null) : AuthException(message)
}
