/*
 * Holds one channel as read from JSON. photo defaults to null and flags defaults to an all-false
 * ChannelFlagsDTO when omitted, while name is nullable but has no default.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChannelDTO(
    @param:Json(name = "id") val id: String,
    @param:Json(name = "type") val type: String,
    @param:Json(name = "name") val name: String?,
    @param:Json(name = "photo") val photo: String? = null,
    @param:Json(name = "members") val members: List<ChannelMemberDTO>,
    @param:Json(name = "flags") val flags: ChannelFlagsDTO? = ChannelFlagsDTO()
) {
    companion object {
        const val TYPE_DM = "DM"
        const val TYPE_GROUP = "GROUP"
        const val TYPE_CHANNEL = "CHANNEL"
    }
}
