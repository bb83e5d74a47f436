package com.chat.list.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import com.chat.list.MessageDTO

@Composable
internal fun MessageListItemContent(
    showForwardHeader: Boolean,
    isMyMessage: Boolean,
    item: MessageDTO,
    showAttachments: Boolean,
    showMessage: Boolean,
    promoCode: String,
    addTopExtraSpace: Boolean,
) {
    // Gets a bare Modifier, so its size comes from its children alone.
    ConstraintLayout(modifier = Modifier) {
    }
}
