/*
 * Supplies three stub messages to the DateText preview: one from another user and two of the
 * user's own, so the row is shown both with and without the status icon.
 */
package com.chat.list.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.chat.list.MessageDTO
import com.chat.list.MessageFlagsDTO
import com.chat.list.generateStub

internal class ItemsProvider_DateText : PreviewParameterProvider<MessageDTO> {
    /**
     * Only the third stub gets these flags: isEdited false hides the edited label, and isSeen true
     * makes its status icon checked.
     */
    private val flags = MessageFlagsDTO(
        isEdited = false,
        isSeen  = true,
        hasReply  = false,
        isForwarded = true,
        isNew = true
    )
    override val values: Sequence<MessageDTO> = sequenceOf(
        MessageDTO.generateStub(isMyMessage = false),
        MessageDTO.generateStub(isMyMessage = true),
        MessageDTO.generateStub(isMyMessage = true, flags = flags)
    )
}
