package com.chat.list

/**
 * The media a reply preview shows (getMessageMediaInfo) and the label that names its type.
 */
data class MessageMediaInfo(
    val mediaUrl: String,
    val mime: String?,
    val placeholderText: String,
    val isMediaPreviewReusable: Boolean,
)
