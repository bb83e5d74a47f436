// Stand-in for the VK SDK's VKApiException (not served): an API call failed.
package com.vk.api.sdk.exceptions

open class VKApiException(message: String? = null) : Exception(message)
