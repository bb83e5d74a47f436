// Stand-in for VK ID's TrustedHashProvider (not served): keeps the hash that marks this device as
// trusted for two-factor sign-in.
package com.vk.auth.main

import com.vk.dto.common.id.UserId

interface TrustedHashProvider {
    fun clearAll()

    fun get(): String?

    fun save(uid: UserId, trustedHash: String?)
}
