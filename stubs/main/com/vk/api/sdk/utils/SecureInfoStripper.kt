// Stand-in for the VK SDK's SecureInfoStripper (not served): hides the values of secret keys in text.
package com.vk.api.sdk.utils

class SecureInfoStripper private constructor(val keys: Set<String>) {
    companion object {
        fun generateBaseStripper(keys: Set<String>) = SecureInfoStripper(keys)
    }
}
