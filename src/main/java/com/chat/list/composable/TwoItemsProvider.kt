/*
 * Supplies message stubs as preview parameters; a preview renders once per value.
 */
package com.chat.list.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.chat.list.MessageDTO
import com.chat.list.generateStub

/**
 * The first stub carries long content; the other two use stub defaults.
 */
class TwoItemsProvider : PreviewParameterProvider<MessageDTO> {
    override val values: Sequence<MessageDTO> = sequenceOf(
        MessageDTO.generateStub(false, content = "Content  sdahsdkjashdash kdsjfskljfdlsj"),
        MessageDTO.generateStub(false),
        MessageDTO.generateStub(false)
    )
}
