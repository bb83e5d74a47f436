/*
 * Immutable value holder grouping two message objects, two flags, a dismiss callback and a
 * hideCopy switch defaulting to false.
 */
package com.chat.list.composable

import com.chat.list.MessageDTO

data class ContextMenuProps(
    val enabled: Boolean,
    val isMyMessage: Boolean,
    val item: MessageDTO,
    val origItem: MessageDTO,
    val onDismiss: () -> Unit,
    val hideCopy: Boolean = false
)
