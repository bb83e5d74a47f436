/*
 * Carries a file's name, extension, Long size, mime and an optional aspectRatio string, each
 * mapped to the JSON key of the same name.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class FileMetaDTO(
    @Json(name = "name") public val name: String,
    @Json(name = "extension") public val extension: String,
    @Json(name = "size") public val size: Long,
    @Json(name = "mime") public val mime: String,
    @Json(name = "aspectRatio") public val aspectRatio: String?,
)
