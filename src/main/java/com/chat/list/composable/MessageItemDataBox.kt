/*
 * Bundles one message with the grouping and date-separator flags used to lay it out.
 */
package com.chat.list.composable

import com.chat.list.MessageDTO

data class MessageItemDataBox(
    val item: MessageDTO,
    val isNextItemInGroup: Boolean,
    val isPrevItemInGroup: Boolean,
    val isStartOfGroup: Boolean,
    val showDateSeparatorAfter: Boolean,
)
