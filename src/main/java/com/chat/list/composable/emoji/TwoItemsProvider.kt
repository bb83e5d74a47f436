/*
 * Supplies Compose previews with two stub messages, the first with the emoji flag set and the
 * second without.
 */
package com.chat.list.composable.emoji

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.chat.list.MessageDTO
import com.chat.list.generateStub

import kotlin.sequences.Sequence

class TwoItemsProvider: PreviewParameterProvider<MessageDTO> {
    /**
     * Previews receive the emoji stub first, then the plain one.
     */
    override val values: Sequence<MessageDTO> = sequenceOf(
        MessageDTO.generateStub(
            false,
            emoji = true
        ),
        MessageDTO.generateStub(
            false,
            emoji = false
        ),
    )
}
