/*
 * Holds one profile record read by Moshi, each property bound to the JSON key in its annotation.
 * typename and id are passed up to ProfileUnionDTO, and only avatar, currentName and
 * instagramUsername may be null.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileDTO(
    @Json(name = "__typename") override val typename: String,
    @Json(name = "id") override val id: String,
    @Json(name = "avatar") val avatar: MediaShortDTO?,
    @Json(name = "username") val username: String,
    @Json(name = "currentName") val currentName: String?,
    @Json(name = "displayName") val displayName: String,
    @Json(name = "instagramUsername") val instagramUsername: String?,
    @Json(name = "hasStory") val hasStory: Boolean,
    @Json(name = "isAllStoryViewed") val isAllStoryViewed: Boolean,
) : ProfileUnionDTO(typename, id) {
    companion object {
        /**
         * The text that marks a profile record; the constructor does not check typename against
         * it.
         */
        const val TYPENAME_VALUE = "Profile"
    }
}
