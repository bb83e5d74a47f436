/*
 * Renders a chat message carrying a story attachment as a fixed-width card: story media with an
 * author header, then optionally a caption bubble or an emoji block underneath, or an oversized
 * reaction text laid over a bottom corner. Tap, double tap and long press on the whole column
 * either post events to MessageEventBus or flip a locally remembered flag that the always-composed
 * ContextMenu reads. Attachments that are not of type "STORY" or carry no story draw nothing and
 * only log a warning.
 */
package com.chat.list.composable.attachments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.list.ATTACHMENT_STORY_MEDIA_WIDTH
import com.chat.list.AttachmentDTO
import com.chat.list.MessageDTO
import com.chat.list.hasReactions
import com.chat.list.isMyMessage
import com.chat.list.messageShape
import com.chat.list.composable.AppTheme
import com.chat.list.composable.ContextMenu
import com.chat.list.composable.ContextMenuProps
import com.chat.list.composable.TextMessage
import com.chat.list.composable.defaultConfig
import com.chat.list.composable.appTheme
import com.chat.list.composable.emoji.EmojiBlock
import com.chat.list.composable.emoji.EmojiBlockWidth
import com.chat.utils.ClickableAction
import com.chat.utils.clickableNoRipple
import com.chat.utils.log
import com.chat.utils.nssp
import com.chat.utils.switch

import unnamed.callHaptic

/**
 * item supplies the text, meta and ownership used for layout, while origItem is what likes, the
 * context menu and the emoji block act on.
 */
@Composable
fun StoryAttachment(item: MessageDTO, origItem: MessageDTO, attachment: AttachmentDTO) {
    val mine = item.isMyMessage
    val content = item.content
    // A "reaction" meta turns the content into an overlay, so it is not shown as a caption; for
    // example, content "hi" with meta null gives a caption, and the same content with meta
    // "reaction" does not.
    val hasCaption = !content.isNullOrBlank() && (item.meta != "reaction")
    // Cannot be true together with hasCaption, since one needs blank content and the other
    // non-blank, so at most one block is drawn under the media.
    val hasOnlyReactions = content.isNullOrBlank() && item.hasReactions && (item.meta != "reaction")

    // Set when anything may sit below the media, so the media's bottom edge can meet it; note it
    // also counts non-blank reaction content.
    val disableBottomRound = !content.isNullOrBlank() || hasOnlyReactions
    val width = ATTACHMENT_STORY_MEDIA_WIDTH

    // a "reaction" caption is drawn as a big emoji over the story corner instead of a text bubble
    val isCaptionReaction = item.meta == "reaction"

    val haptic = LocalHapticFeedback.current
    // Remembered so the menu's open state survives recomposition; long press toggles it and the
    // menu's dismiss callback resets it to false.
    var showContextMenu by remember { mutableStateOf(false) }


    // The null check also lets attachment.story be used below without further checks.
    if (attachment.type == "STORY" && attachment.story != null) {
        Column(modifier = Modifier
            .width(IntrinsicSize.Min)
            .clickableNoRipple(onLongClick = {
                callHaptic(haptic)
                if (true) showContextMenu = !showContextMenu
            }, onClick = {
                MessageEventBus.send(MessageEvent.OnStoryClick(attachment.story))
            }, onDoubleClick = {
                MessageEventBus.send(MessageEvent.OnLike(origItem))
            }),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = if (mine) Alignment.End else Alignment.Start
        ) {
            // Keeps the reaction text outside the clipped media box, so its negative offset can
            // reach past the rounded corners without being cut.
            Box(modifier = Modifier.width(width)) {
                Box(modifier = Modifier.width(width).switch(isCaptionReaction,
                    {
                        it.clip(messageShape(hideBottom = disableBottomRound))
                    },
                    {
                        it.clip(RoundedCornerShape(8.dp))
                    }
                )) {
                    // Media height is fixed at 262dp, so every story card has the same size
                    // whatever the media.
                    AttachmentMedia(
                        item,
                        origItem,
                        attachment.story.media,
                        Modifier.width(width).height(262.dp).background(mine.switch(appTheme.chatMessage, appTheme.primary))
                    )
                    // The author header is left out in the reaction layout so the emoji overlay is
                    // the only decoration.
                    if (!isCaptionReaction && attachment.story.author != null) {
                        StoryAttachmentHeader(
                            attachment.story.author,
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .size(width, 42.dp)
                        )
                    }
                }
                if (isCaptionReaction && !content.isNullOrBlank()) {
                    Text(
                        text = content,
                        modifier = Modifier
                            .align(mine.switch(Alignment.BottomStart, Alignment.BottomEnd))
                            .offset(mine.switch((-19).dp, 19.dp), (-20).dp),
                        style = appTheme.reactionFont.textStyle(),
                        fontSize = 38.nssp,
                        textAlign = TextAlign.Center
                    )
                }
            }

            // Copy is hidden because the card itself has no text to copy.
            ContextMenu(ContextMenuProps(showContextMenu, mine, item, origItem, { showContextMenu = false }, hideCopy = true))

            if (hasCaption) {
                // A plain tap on the caption opens the story, the same as tapping the media.
                TextMessage(item, origItem, modifier = Modifier.requiredWidth(width),
                    EmojiBlockWidth.Exactly(width),
                    content,
                    true,
                    isStartOfGroup = true,
                    onTextEntryClick = { it: ClickableAction -> MessageEventBus.send(MessageEvent.OnTextClick(it)) },
                    onSimpleTextClick = { MessageEventBus.send(MessageEvent.OnStoryClick(attachment.story)) })
            }

            if (hasOnlyReactions) {
                EmojiBlock(origItem, true, true, EmojiBlockWidth.Exactly(width))
            }
        }
    } else {
        // Nothing is drawn in this case, so the message shows no attachment body.
        log("!!! WARNING !!!", "Wrong or unsupported attachment type [${attachment.type}]")
    }

}

/**
 * Wraps an empty theme block, so the preview shows no story card.
 */
@Composable
@Preview
fun StoryAttachmentPreview() {
    AppTheme(defaultConfig) {
    }
}
