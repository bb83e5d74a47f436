/*
 * Bot variant of ProfileUnionDTO: typename and id go to the superclass constructor and are
 * overridden here, name, username and owner are required, and avatarUrl and description may be
 * null.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BotDTO(
	@Json(name = "__typename")
	override val typename: String,
	@Json(name = "id")
	override val id: String,
	@Json(name = "avatarUrl")
	val avatar: String?,
	@Json(name = "description")
	val description: String?,
	@Json(name = "name")
	val name: String,
	@Json(name = "username")
	val username: String,
	@Json(name = "owner")
	val owner: ProfileDTO
) : ProfileUnionDTO(typename, id) {
	companion object {
		const val TYPENAME_VALUE = "Bot"
	}
}
