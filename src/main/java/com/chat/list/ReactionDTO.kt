/*
 * Holds one reaction read by Moshi: count, me and emoji, all required and non-null.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReactionDTO(
    @Json(name = "count") val count: Int,
    @Json(name = "me") val me: Boolean,
    @Json(name = "emoji") val emoji: String,
)
