/*
 * Composes a chat message in a constraint layout: an optional forward header packed in a vertical
 * chain above a column of attachments and the text bubble. Helper state is rebuilt on each call
 * and compared with its earlier hash, and a change is reported after composition is applied.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.chat.list.composable

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.chat.list.MessageDTO
import com.chat.list.messageColor
import com.chat.list.messageShape
import com.chat.list.composable.attachments.Attachments

@Composable
fun ConstraintLayoutScope.ConstraintLayoutContent(
    contentTracker: MutableState<Unit>,
    onHelpersChanged: () -> Unit,
    showForwardHeader: Boolean,
    isMyMessage: Boolean,
    item: MessageDTO,
    showAttachments: Boolean,
    showMessage: Boolean,
    promoCode: String?,
    addTopExtraSpace: Boolean,
) {
    // Writing the tracker that ConstraintLayoutMeasurePolicy reads during measure ties this
    // composition to the next measure pass.
    contentTracker.value = Unit
    // Remember the helpers state before rebuilding the layout to detect changes afterwards
    val previousHelpersHashCode = helpersHashCode
    // reset clears the scope before the new references and chain are created, so the hash compared
    // at the end reflects only this pass.
    reset()

    val (forwardHeader, message) = createRefs()

    // Packed keeps the header and the body adjacent as one group instead of spreading them apart.
    createVerticalChain(forwardHeader, message, chainStyle = ChainStyle.Packed)

    if (showForwardHeader) { // Show the forward header if needed
        Column(
            modifier = Modifier.constrainAs(forwardHeader, remember(message) { ForwardHeaderConstraints(message) }),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = messageShape(radius = 6.dp, sharpRadius = 2.dp),
                color = item.messageColor,
                tonalElevation = 0.dp,
                shadowElevation = 0.dp,
                border = null
            ) {
                ForwardHeaderContent(item)()
            }
            Spacer(modifier = Modifier.height(4.dp))
            // refMessage is asserted non-null, so showForwardHeader must only be true for items
            // that have a referenced message.
            Attachments(item.refMessage!!, item)
        }
    }

    val horizontalAlign = if (isMyMessage) Alignment.End else Alignment.Start

    Column(
        modifier = Modifier.constrainAs(message, remember(forwardHeader) { BodyColumnConstraints(forwardHeader) }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontalAlign
    ) {
        // Show attachments of the message if needed
        if (showAttachments) {
            Attachments(item, item)
        }

        // Show the message in the text bubble if needed
        if (showMessage || promoCode != null) {
            // The bubble appears when a promo code exists even if showMessage is false, and the
            // promo click handler is recreated only when the code changes.
            TextMessage(
                item = item,
                origItem = item,
                offset = if (addTopExtraSpace) TextMessageExtraTopOffset.InGroup else null,
                onTextEntryClick = remember { TextClickHandler },
                onSimpleTextClick = remember(promoCode) { PromoCodeClickHandler(promoCode) }
            )
        }
    }

    if (helpersHashCode != previousHelpersHashCode) {
        // SideEffect runs the callback only after the composition is applied, not while composing.
        SideEffect {
            onHelpersChanged()
        }
    }
}
