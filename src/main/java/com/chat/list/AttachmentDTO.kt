/*
 * Holds one attachment as read from JSON: required id and type strings plus optional story, post,
 * file, profile and code payloads, with the Type constants listing the type strings known here.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttachmentDTO(
	@Json(name = "id")
	val id: String,
	@Json(name = "type")
	val type: String,
	@Json(name = "story")
	val story: StoryDTO?,
	@Json(name = "post")
	val post: PostDTO?,
	@Json(name = "file")
	val file: FileDTO?,
	@Json(name = "profileUnion")
	val profileUnion: ProfileUnionDTO?,
	@Json(name = "code")
	val code: String?
) {

	object Type {
		const val Story: String = "STORY"
		const val Post: String = "POST"
		const val File: String = "FILE"
		const val Profile: String = "PROFILE"
	}

	companion object
}
