/*
 * Holds a channel's owner and admin flags, both false unless the JSON sets them.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChannelFlagsDTO(
    @param:Json(name = "isOwner") val isOwner: Boolean = false,
    @param:Json(name = "isAdmin") val isAdmin: Boolean = false
)
