/*
 * Holds the title, optional description and avatar, and optional bot owner with its click handler.
 */
package com.chat.list.composable.attachments

import com.chat.list.ProfileDTO

private data class UiSet(
    val title: String,
    val description: String?,
    val avatar: String?,
    val botOwner: ProfileDTO?,
    val botOwnerClick: (ProfileDTO) -> Unit
)
