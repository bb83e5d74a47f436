/*
 * Holds only a required file URL read from JSON; its MediaType constants repeat MediaDTO's.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaShortDTO(
    @Json(name = "fileUrl") val fileUrl: String,
) {
    object MediaType {
        const val Photo = "PHOTO"
        const val Video = "VIDEO"
    }
}
