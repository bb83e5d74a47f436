/*
 * Maps the media type names PHOTO and VIDEO to wildcard MIME patterns; any other string gives
 * null.
 */
package com.chat.list.mappers

internal fun mediaTypeToMime(type: String): String? {
    return when(type) {
        "PHOTO" -> "image/*"
        "VIDEO" -> "video/*"
        else -> null
    }
}
