/*
 * Holds a message's status flags: three required booleans and two that may be null.
 */
package com.chat.list

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageFlagsDTO(
    @Json(name = "hasReply")
    val hasReply: Boolean,
    @Json(name = "isEdited")
    val isEdited: Boolean,
    @Json(name = "isForwarded")
    val isForwarded: Boolean,
    @Json(name = "isNew")
    val isNew: Boolean?,
    @Json(name = "isSeen")
    val isSeen: Boolean?,
)
