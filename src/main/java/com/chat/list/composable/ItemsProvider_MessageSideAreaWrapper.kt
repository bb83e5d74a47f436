/*
 * Supplies three stub messages as Compose preview parameters, so a preview using this provider
 * renders once per message.
 */
package com.chat.list.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.chat.list.MessageDTO
import com.chat.list.generateStub

internal class ItemsProvider_MessageSideAreaWrapper :
    PreviewParameterProvider<MessageDTO> {
    override val values: Sequence<MessageDTO> = sequenceOf(
        MessageDTO.generateStub(false, content = "Content  sdahsdkjashdash kdsjfskljfdlsj"),
        MessageDTO.generateStub(false),
        MessageDTO.generateStub(false)
    )
}
