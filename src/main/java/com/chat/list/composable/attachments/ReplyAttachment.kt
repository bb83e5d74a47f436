/*
 * Draws a reply bubble: a quoted block showing the replied-to message's author, one line of its
 * text or a media placeholder, and an optional thumbnail, followed by the reply's own text, an
 * optional date, reactions and a context menu. Tapping the quote sends OnReplyClick through
 * MessageEventBus, double taps send OnLike for origItem, and long presses fire haptics and toggle
 * a menu flag that ContextMenu reads. Sent or received styling comes from comparing the author's
 * profile id with appConfig.currentProfileId.
 */
package com.chat.list.composable.attachments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.commonComponents.AppClickableText
import com.chat.commonComponents.ColorWay
import com.chat.list.MESSAGE_WIDTH
import com.chat.list.DatePosition
import com.chat.list.MessageDTO
import com.chat.list.datePosition
import com.chat.list.messageColor
import com.chat.list.getMessageMediaInfo
import com.chat.list.hasReactions
import com.chat.list.messageShape
import com.chat.list.overflowWidth
import com.chat.list.symbolicSingleLineName
import com.chat.list.composable.ContextMenu
import com.chat.list.composable.ContextMenuProps
import com.chat.list.composable.DateText
import com.chat.list.composable.NarrowColumn
import com.chat.list.composable.emoji.EmojiBlock
import com.chat.utils.clickableNoRipple
import com.chat.utils.leftRoundedBorder
import com.chat.utils.previewBackground
import com.chat.list.composable.AppTheme
import com.chat.list.composable.appConfig
import com.chat.list.composable.defaultConfig
import com.chat.list.composable.fonts
import com.chat.list.composable.labels
import com.chat.list.composable.appTheme
import unnamed.callHaptic

@Composable
fun ReplyAttachment(item: MessageDTO, origItem: MessageDTO) {
    val isSender = appConfig.currentProfileId == item.author.profile.id
    val type = if (isSender) ColorWay.Sent else ColorWay.Received
    val message = item.replyMessage!!
    val labels = labels
    // Keying on message keeps this lambda the same across recompositions until the quoted message
    // changes, so the Surface and the quoted text share one stable handler.
    val onReplyClick: () -> Unit = remember(message) {
        { MessageEventBus.send(MessageEvent.OnReplyClick(message)) }
    }
    val messageId: () -> String = remember(message) { { message.id } }
    // The key is the messageId lambda, which is itself rebuilt only when message changes, so media
    // info is recomputed once per quoted message; it may be null, and that case is handled below.
    val info = remember(messageId) {
        message.getMessageMediaInfo(labels, true)
    }

    // A null or blank body falls back to the media placeholder, or to an empty string with no
    // media info, so a captionless attachment still shows a placeholder line.
    val messageContent = if (message.content.isNullOrBlank()) (info?.placeholderText ?: "") else message.content!!

    val haptic = LocalHapticFeedback.current
    val popupEnabled = true
    // This flag is shared: the long-press handler toggles it, ContextMenu reads it, and the menu's
    // dismiss callback sets it back to false.
    val isMenuOpened = remember { mutableStateOf(false) }
    // Keyed only on haptic, because the captured isMenuOpened state object and the constant
    // popupEnabled do not change between recompositions.
    val onLongClick: () -> Unit = remember(haptic) {
        {
            callHaptic(haptic)
            if (popupEnabled) {
                isMenuOpened.value = !isMenuOpened.value
            }
        }
    }
    // Likes go to origItem rather than to the quoted message.
    val onDoubleClick: () -> Unit = remember(origItem) {
        { MessageEventBus.send(MessageEvent.OnLike(origItem)) }
    }

    Surface(
        modifier = Modifier
            .widthIn(min = 0.dp, max = MESSAGE_WIDTH)
            .clickableNoRipple(
                onClick = onReplyClick,
                onLongClick = onLongClick,
                onDoubleClick = onDoubleClick
            ),
        shape = messageShape(hideTop = false, hideBottom = false),
        color = origItem.messageColor,
    ) {
        // Bottom padding is 12dp without reactions and 0dp when origItem has reactions.
        NarrowColumn(
            modifier = Modifier.padding(horizontal = 16.dp).padding(
                top = 12.dp,
                bottom = if (origItem.hasReactions) 0.dp else 12.dp
            )
        ) {

            Row(
                modifier = Modifier
                    .leftRoundedBorder(1.dp, appTheme.accent),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.width(4.dp))
                // The thumbnail and its 8dp gap appear only when media info exists, so a text-only
                // quote starts right after the 4dp spacer.
                if (info != null) {
                    AttachmentImage(
                        url = info.mediaUrl,
                        width = 32.dp,
                        height = 32.dp,
                        iconSize = 20.dp,
                        mime = info.mime
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = message.author.profile.symbolicSingleLineName(),
                        maxLines = 1,
                        style = fonts.replyAuthor.textStyle()
                    )
                    // The quoted text is limited to one line, and every tap path on it, including
                    // action clicks, routes to onReplyClick.
                    AppClickableText(
                        text = messageContent,
                        onActionClick = { onReplyClick() },
                        onClick = onReplyClick,
                        onLongClick = { onLongClick() },
                        onDoubleClick = { onDoubleClick() },
                        way = type, maxLines = 1
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The reply's own text has no onClick; action clicks send OnTextClick with the clicked
            // value instead of opening the quote.
            AppClickableText(
                text = item.content ?: "",
                onActionClick = { MessageEventBus.send(MessageEvent.OnTextClick(it)) },
                onLongClick = { onLongClick() },
                onDoubleClick = { onDoubleClick() },
                way = type
            )


            // The date is drawn inside the bubble only when origItem's date position is InText.
            if (origItem.datePosition == DatePosition.InText) {
                Box(contentAlignment = Alignment.TopStart) {
                    DateText(
                        item = origItem,
                        modifier = Modifier.align(Alignment.BottomEnd).padding(top = 8.dp).previewBackground(Color.Green)
                    )
                }
            }
            EmojiBlock(item = origItem, false, topPadding = true, modifier = Modifier.overflowWidth(32.dp))
        }
        if (popupEnabled) {
            ContextMenu(
                ContextMenuProps(
                    isMenuOpened.value,
                    isSender,
                    item,
                    item,
                    { isMenuOpened.value = false },
                    true
                )
            )
        }
    }
}

@Composable
@Preview
fun ReplyAttachmentPreview(
    @PreviewParameter(ReplyAttachmentPreviewParamsProvider::class) params: ReplyAttachmentPreviewParams,
) {
    AppTheme(defaultConfig) {
        // The same DTO is passed as both item and origItem, so the preview provider's item must
        // carry a replyMessage.
        ReplyAttachment(params.item, params.item)
    }
}
