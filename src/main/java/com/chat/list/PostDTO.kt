/*
 * Holds one post for JSON, with id and media required and every other field nullable.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostDTO(
    @Json(name = "id") val id: String,
    @Json(name = "author") val author: ProfileDTO?,
    @Json(name = "createdAt") val createdAt: String?,
    @Json(name = "media") val media: List<MediaDTO>,
    @Json(name = "caption") val caption: String?,
    @Json(name = "aspectRatio") val aspectRatio: String?
) {
    /**
     * The empty companion gives receivers to extensions such as generateStub.
     */
    companion object
}
