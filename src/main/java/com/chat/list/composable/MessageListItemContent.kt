/*
 * Lays out one chat message in a ConstraintLayout as a packed vertical chain: an optional forward
 * header above a body column of attachments and text. The composable function remembers per-item
 * state (a change tracker, a composition-source ref, start and end constraint sets and a conflated
 * channel). Inside the layout it hands that state and the layout scope to a fresh content object
 * and invokes it. Each invoke resets the scope, rebuilds refs and constraints, emits the children,
 * then schedules a side effect that snapshots the constraints.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.chat.list.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import com.chat.list.MessageDTO
import com.chat.list.messageColor
import com.chat.list.messageShape
import com.chat.list.composable.attachments.Attachments

import kotlinx.coroutines.channels.Channel
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.constraintlayout.compose.ConstraintLayout

/**
 * Lambda content for the message list item.
 * Composed of: forward header (if applicable), body column with content.
 */
internal class MessageListItemContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val changedBits: Int,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
    private val showForwardHeader: Boolean,
    private val isMyMessage: Boolean,
    private val item: MessageDTO,
    private val showAttachments: Boolean,
    private val showMessage: Boolean,
    private val promoCode: String?,
    private val addTopExtraSpace: Boolean
) {

    @Composable
    operator fun invoke() {
        // The tracker uses neverEqualPolicy, so this write registers as a change on every
        // composition even though the value is always Unit.
        contentTracker.value = Unit
        // Marks the source as Content only the first time; any value other than Unknown is left as
        // it is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears what the previous pass recorded in the scope, so the refs and constraints below
        // are built anew on each composition.
        scope.reset()

        val (forwardHeader, bodyColumn) = scope.createRefs()
        // Packed keeps header and body together as one group; each one's links to the other close
        // the chain in both directions.
        scope.createVerticalChain(forwardHeader, bodyColumn, chainStyle = ChainStyle.Packed)

        // Forward header
        if (showForwardHeader) {
            val forwardHeaderConstraints = remember(bodyColumn) { ForwardHeaderConstraints(bodyColumn) }
            val forwardHeaderModifier = with(scope) {
                Modifier.constrainAs(forwardHeader, forwardHeaderConstraints)
            }
            Column(modifier = forwardHeaderModifier) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = messageShape(false, false, 6.dp, 2.dp),
                    color = item.messageColor
                ) {
                    ForwardHeaderContent(item)()
                }
                Spacer(modifier = Modifier.height(4.dp))
                // Requires refMessage to be non-null whenever the header is shown; a null throws a
                // NullPointerException here.
                Attachments(item.refMessage!!, item)
            }
        }

        // Body column (main message content)
        val bodyColumnConstraints = remember(forwardHeader) { BodyColumnConstraints(forwardHeader) }
        val bodyColumnModifier = with(scope) {
            Modifier.constrainAs(bodyColumn, bodyColumnConstraints)
        }
        val horizontalAlignment = if (isMyMessage) Alignment.End else Alignment.Start
        Column(
            modifier = bodyColumnModifier,
            horizontalAlignment = horizontalAlignment
        ) {
            if (showAttachments) {
                Attachments(item, item)
            }
            // A promo code alone is enough to draw the text block, even when showMessage is false.
            if (showMessage || promoCode != null) {
                val textMessageExtraOffset = if (addTopExtraSpace) {
                    TextMessageExtraTopOffset.InGroup
                } else null
                val handleInteraction = remember { TextClickHandler }

                // Keyed on the code, so a new handler is built only when the promo code changes.
                val handleOnClick = remember(promoCode) { PromoCodeClickHandler(promoCode) }

                TextMessage(
                    item,
                    item,
                    offset = textMessageExtraOffset,
                    onTextEntryClick = handleInteraction,
                    onSimpleTextClick = handleOnClick,
                )
            }
        }
        // Runs after each successful composition. The first snapshot fills both start and end with
        // the same set, and every later one is offered to the conflated channel, which keeps only
        // the newest unread set.
        SideEffect(
            ConstraintSetSideEffect(
                scope,
                start,
                end,
                channel
            )
        )
    }
}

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
    // CONFLATED replaces any unread set with the newest one, so trySend in the side effect never
    // waits and sets never pile up.
    val channel = remember { Channel<RawConstraintSet>(Channel.CONFLATED) }
    ConstraintLayout(modifier = Modifier) {
        // A new content object is built each time the layout lambda runs, getting the layout's own
        // scope and the state remembered above.
        MessageListItemContent(
            contentTracker, compositionSource, this, 0, start, end, channel,
            showForwardHeader, isMyMessage, item, showAttachments, showMessage, promoCode, addTopExtraSpace
        )()
    }
}
