// Stand-in for the VK SDK / SuperappKit sign-in (not served by any registry): it signs nobody in unless a test sets it. See README.
package com.vk.api.sdk.exceptions

class VKAuthException(message: String?) : Exception(message)
