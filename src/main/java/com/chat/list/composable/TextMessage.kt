/*
 * Draws one chat message as one or two bubbles, plus a context menu, in a column aligned to the
 * end for the user's own messages and to the start otherwise. It may add a top spacer, then a
 * bubble for a forwarded message's referenced content, then the main text bubble. The main bubble
 * can hold an author header, the text, a date and reactions. A double tap anywhere on a bubble
 * sends a like event through MessageEventBus. A long press flips the remembered showPopup flag,
 * which opens or closes the ContextMenu, and the menu's dismiss callback clears the flag again.
 */
package com.chat.list.composable

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.commonComponents.AppClickableText
import com.chat.commonComponents.ColorWay
import com.chat.list.DatePosition
import com.chat.list.MESSAGE_WIDTH
import com.chat.list.MessageDTO
import com.chat.list.hasAttachments
import com.chat.list.hasReactions
import com.chat.list.messageColor
import com.chat.list.datePosition
import com.chat.list.isMyMessage
import com.chat.list.isShowAuthorName
import com.chat.list.messageShape
import com.chat.list.composable.debug.DebugProviders
import com.chat.list.composable.emoji.EMOJI_ITEM_SIDE_PADDING
import com.chat.list.composable.emoji.EmojiBlock
import com.chat.list.composable.emoji.EmojiBlockWidth
import com.chat.list.composable.forwards.ForwardHeader
import com.chat.utils.ClickableAction
import com.chat.utils.previewBackground
import com.chat.utils.switch

import unnamed.callHaptic

/**
 * Start and end inset for the author header, text and date in the main bubble; the reaction block
 * uses this minus twice EMOJI_ITEM_SIDE_PADDING.
 */
val HORIZONTAL_PADDING = 12.dp

/**
 * item supplies the text, colour, shape and forward data. origItem supplies the reactions, the
 * like event, the author and date checks, and one of the menu's arguments. A non-null text
 * replaces item.content.
 */
@Composable
internal fun TextMessage(
    item: MessageDTO,
    origItem: MessageDTO,
    modifier: Modifier = Modifier,
    width: EmojiBlockWidth = EmojiBlockWidth.WrapContent,
    text: String? = null,
    showEmojiPanel: Boolean = false,
    hideReactions: Boolean = false,
    isStartOfGroup: Boolean = false,
    isEndOfGroup: Boolean = false,
    offset: TextMessageExtraTopOffset? = null,
    onTextEntryClick: ((ClickableAction) -> Unit)?,
    onSimpleTextClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
) {
    // A non-null text wins even if it is blank. For example, text = "" with content "hi" gives "",
    // so the main bubble is skipped.
    val msgText = text ?: item.content.orEmpty()
    val isMy = item.isMyMessage
    val refMsg = item.refMessage
    val refContent = refMsg?.content
    // The forward bubble needs all of these: the forwarded flag, a referenced message, non-blank
    // referenced content, and no attachments on that message. A forward whose referenced message
    // has attachments shows no forward bubble here.
    val isForwarded =
        item.flags.isForwarded && refMsg != null && !refContent.isNullOrBlank() && !refMsg.hasAttachments
    val colorWay = if (isMy) ColorWay.Sent else ColorWay.Received
    // hideReactions overrides origItem; the result also shrinks the main bubble's bottom padding.
    val hasReactions = !hideReactions && origItem.hasReactions

    val haptic = LocalHapticFeedback.current
    // The flag survives recomposition; it is flipped by a long press and set to false by
    // ContextMenu's onDismiss.
    var showPopup by remember { mutableStateOf(false) }

    // Plays haptic feedback first, then flips the flag, so a second long press closes the menu.
    val onTogglePopup: () -> Unit = {
        callHaptic(haptic)
        if (true) {
            showPopup = showPopup.not()
        }
    }

    // Sends origItem rather than item, so the like targets the same message as the reactions.
    val onLike: () -> Unit = {
        MessageEventBus.send(MessageEvent.OnLike(origItem))
    }

    Column(horizontalAlignment = isMy.switch(Alignment.End, Alignment.Start)) {
        // No spacer when offset is null; InGroup gives IN_GROUP_SPACE and any other value gives
        // OUT_GROUP_SPACE.
        if (offset != null) {
            Spacer(
                modifier = Modifier.height(
                    if (offset == TextMessageExtraTopOffset.InGroup) IN_GROUP_SPACE else OUT_GROUP_SPACE
                )
            )
        }
        if (isForwarded && item.refMessage != null) {
            // The width is capped at MESSAGE_WIDTH before gesture detection, and the caller's
            // modifier is appended last. The pointerInput keys restart detection whenever the
            // callbacks or item change.
            Surface(
                modifier = Modifier
                    .widthIn(min = 0.dp, max = MESSAGE_WIDTH)
                    .pointerInput(onTogglePopup, onLike, item) {
                        detectTapGestures(onDoubleTap = { onLike() }, onLongPress = { onTogglePopup() })
                    }
                    .then(modifier),
                shape = messageShape(
                    isStartOfGroup, isEndOfGroup
                ),
                color = item.messageColor,
                shadowElevation = 0.dp,
            ) {
                Column {
                    ForwardHeader(
                        item, modifier = Modifier.padding(
                            start = 16.dp, top = 6.dp, end = 16.dp
                        )
                    )
                    // Shows the referenced message's content. A long press here both toggles the
                    // menu and calls the caller's onLongClick.
                    AppClickableText(
                        text = item.refMessage?.content.orEmpty(),
                        modifier = Modifier.padding(
                            start = 16.dp, top = 6.dp, end = 16.dp, bottom = 12.dp
                        ),
                        way = colorWay,
                        onActionClick = onTextEntryClick, onClick = onSimpleTextClick, onDoubleClick = { onLike() }, onLongClick = {
                            onTogglePopup()
                            onLongClick?.invoke()
                        }
                    )

                    // Unlike the main bubble, this block is not gated by hasReactions, and it is
                    // always drawn uncoloured.
                    EmojiBlock(
                        item = origItem,
                        coloured = false,
                    )
                }
            }

        }
        if (msgText.isNotBlank()) {
            // The bottom padding is reduced by twice EMOJI_ITEM_SIDE_PADDING when reactions are
            // shown. For example, a side padding of 2.dp would give 12 - 4 = 8.dp.
            Surface(
                modifier = Modifier
                    .widthIn(min = 0.dp, max = MESSAGE_WIDTH)
                    .pointerInput(onTogglePopup, onLike, item) {
                        detectTapGestures(onDoubleTap = { onLike() }, onLongPress = { onTogglePopup() })
                    }
                    .then(modifier),
                shape = messageShape(
                    isStartOfGroup, isEndOfGroup
                ),
                color = item.messageColor,
            ) {
                // content
                NarrowColumn(
                    modifier = Modifier.padding(
                        top = 8.dp, bottom = if (hasReactions) 12.dp - EMOJI_ITEM_SIDE_PADDING * 2 else 12.dp
                    )
                ) {

                    // Reads the start-of-group state from LocalMessageItemDataBox, not from the
                    // isStartOfGroup parameter, which only shapes the bubble.
                    if (origItem.isShowAuthorName && LocalMessageItemDataBox.current.isStartOfGroup) {
                        AuthorHeader(
                            item = origItem,
                            modifier = Modifier.padding(
                                start = HORIZONTAL_PADDING, top = 4.dp, end = HORIZONTAL_PADDING
                            )
                        )
                    }

                    // Tap, action, double-tap and long-press callbacks mirror the forward bubble's
                    // text.
                    AppClickableText(
                        text = msgText,
                        way = colorWay,
                        modifier = Modifier
                            .padding(
                                start = HORIZONTAL_PADDING, top = 4.dp, end = HORIZONTAL_PADDING
                            )
                            .previewBackground(Color.Red),
                        onActionClick = onTextEntryClick, onClick = onSimpleTextClick, onDoubleClick = { onLike() }, onLongClick = {
                            onTogglePopup()
                            onLongClick?.invoke()
                        }
                    )

                    // Date
                    if (origItem.datePosition == DatePosition.InText) {
                        // The date sits inside the bubble only when origItem's datePosition is
                        // InText.
                        DateText(
                            modifier = Modifier.padding(
                                start = HORIZONTAL_PADDING, top = 8.dp, end = HORIZONTAL_PADDING
                            ).previewBackground(Color.Green), item = origItem
                        )
                    }

                    // emoji
                    if (hasReactions) {
                        // The insets are the text inset minus twice the emoji item padding.
                        // coloured follows showEmojiPanel, and width is passed through unchanged.
                        EmojiBlock(
                            modifier = Modifier.padding(
                                start = HORIZONTAL_PADDING - EMOJI_ITEM_SIDE_PADDING * 2,
                                end = HORIZONTAL_PADDING - EMOJI_ITEM_SIDE_PADDING * 2,
                                top = 12.dp,
                            ),
                            item = origItem,
                            coloured = showEmojiPanel,
                            width = width,
                        )
                    }
                }
            }
        }

        // The menu is always composed, and showPopup controls whether it is enabled. Copy is
        // hidden on the raw forwarded flag alone, even when no forward bubble was drawn.
        ContextMenu(
            props = ContextMenuProps(
                enabled = showPopup,
                isMyMessage = isMy,
                item = item,
                origItem,
                onDismiss = { showPopup = false },
                hideCopy = item.flags.isForwarded,
            )
        )
    }
}

/**
 * Preview fed by TwoItemsProvider; it renders through MessageListItem instead of calling
 * TextMessage directly.
 */
@Composable
fun TextMessagePreview(
    @PreviewParameter(TwoItemsProvider::class) item: MessageDTO,
) {
    // Supplies a MessageItemDataBox for the item and a copy of defaultConfig whose chat model type
    // is "GROUP".
    DebugProviders(
        data = MessageItemDataBox(item, true, true, true, false),
        config = defaultConfig.copy(
            chatModel = defaultConfig.chatModel.copy(
                type = "GROUP"
            )
        )
    ) {
        MessageListItem(item, false, false, true, true)
    }
}
