/*
 * Describes one media item as read from JSON; id and mediaType are required, while the other three
 * fields may be null.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaDTO(
    @Json(name = "id")          val id: String,
    @Json(name = "fileUrl")     val fileUrl: String?,
    @Json(name = "mediaType")   val mediaType: String,   // MediaType.Photo / Video
    @Json(name = "previewUrl")  val previewUrl: String?,
    @Json(name = "aspectRatio") val aspectRatio: String?,
) {
    /**
     * Constants for the mediaType string; nothing in the type limits mediaType to these two
     * values.
     */
    object MediaType {
        const val Photo = "PHOTO"
        const val Video = "VIDEO"
    }

    companion object
}
