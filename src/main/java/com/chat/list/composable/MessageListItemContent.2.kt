@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.chat.list.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.RawConstraintSet
import com.chat.list.MessageDTO
import kotlinx.coroutines.channels.Channel

@Composable
internal fun MessageListItemContent(
    showForwardHeader: Boolean,
    isMyMessage: Boolean,
    item: MessageDTO,
    showAttachments: Boolean,
    showMessage: Boolean,
    promoCode: String?,
    addTopExtraSpace: Boolean,
) {
    val contentTracker = remember { mutableStateOf(Unit, neverEqualPolicy()) }
    val compositionSource = remember { Ref<CompositionSource>().apply { value = CompositionSource.Unknown } }
    val start: MutableState<RawConstraintSet?> = remember { mutableStateOf(null) }
    val end: MutableState<RawConstraintSet?> = remember { mutableStateOf(null) }
    val channel = remember { Channel<RawConstraintSet>(Channel.CONFLATED) }
    // Gets a bare Modifier, so its size comes from its children alone.
    ConstraintLayout(modifier = Modifier) {
        MessageListItemContent(
            contentTracker, compositionSource, this, 0, start, end, channel,
            showForwardHeader, isMyMessage, item, showAttachments, showMessage, promoCode, addTopExtraSpace
        )()
    }
}
