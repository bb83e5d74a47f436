/*
 * Wraps the author's profile, read from the JSON key profileUnion into the property profile.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthorDTO(
	@Json(name = "profileUnion")
	val profile: ProfileUnionDTO
) {
	companion object
}
