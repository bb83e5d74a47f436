/*
 * Describes one chat message read from JSON, nesting an author, optional attachment and reaction
 * lists, flags, and up to two further messages of the same type.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageDTO(
    @Json(name = "id")          val id: String,
    @Json(name = "type")        val type: String = TYPE_USER,   // SYSTEM = "SYSTEM" | USER = "USER"
    @Json(name = "content")     val content: String?,
    @Json(name = "createdAt")   val createdAt: String,
    @Json(name = "author")      val author: AuthorDTO,
    @Json(name = "attachments") val attachments: List<AttachmentDTO>?,
    @Json(name = "reactions")   val reactions: List<ReactionDTO>?,
    @Json(name = "meta")        val meta: String?,
    @Json(name = "replyMessage") val replyMessage: MessageDTO?,
    @Json(name = "refMessage") val refMessage: MessageDTO?,
    @Json(name = "flags")       val flags: MessageFlagsDTO,
) {

    companion object {
        const val TYPE_SYSTEM = "SYSTEM"
        const val TYPE_USER = "USER"

        const val TAG_REACTION = "reaction"
    }
}
