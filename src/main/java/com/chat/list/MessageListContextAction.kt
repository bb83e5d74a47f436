package com.chat.list

import androidx.compose.ui.graphics.Color

/**
 * One entry of the long-press menu, from the config's `actions`; submenu entries nest.
 */
data class MessageListContextAction(
    val id: String,
    val title: String,
    val tint: Color,
    val icon: String?,
    val submenu: List<MessageListContextAction>?,
)
