/*
 * Wraps a single nullable avatar string in a file-private data class.
 */
package com.chat.list.composable.attachments

private data class MessageAuthorSet(
    val avatar: String?,
)
