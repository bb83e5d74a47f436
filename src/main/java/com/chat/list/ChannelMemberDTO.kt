/*
 * Wraps a single required profileUnion value for JSON mapping through Moshi.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ChannelMemberDTO(
    @Json(name = "profileUnion") public val profileUnion: ProfileUnionDTO,
)
