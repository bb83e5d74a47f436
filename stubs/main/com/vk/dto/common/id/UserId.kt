// Stand-in for the VK SDK's UserId (not served): a user or group id, sent as its number.
package com.vk.dto.common.id

data class UserId(val value: Long) {
    override fun toString() = value.toString()
}
