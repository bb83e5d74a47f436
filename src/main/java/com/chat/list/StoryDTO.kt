/*
 * Holds one story read by Moshi, where id and media are required and author and createdAt may be
 * null. createdAt is kept as raw text rather than parsed.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoryDTO(
    @Json(name = "id") val id: String,
    @Json(name = "author") val author: ProfileDTO?,
    @Json(name = "createdAt") val createdAt: String?,
    @Json(name = "media") val media: MediaDTO,
) {
    companion object
}
