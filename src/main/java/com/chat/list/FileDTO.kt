/*
 * Describes a file by a required id and meta and an optional url, mapped to JSON by Moshi.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class FileDTO(
    @Json(name = "id") public val id: String,
    @Json(name = "url") public val url: String?,
    @Json(name = "meta") public val meta: FileMetaDTO,
) {
    public companion object
}
