/*
 * Draws a chat attachment of type POST as a card: a post header, the post's first media item sized
 * by aspect ratio, a context menu, and then either the post caption as a text message or a
 * reaction emoji block. Gestures go out through MessageEventBus. A double tap likes origItem, a
 * tap opens the post, and a long press plays haptic feedback and toggles local menu state that
 * ContextMenu reads. Any other attachment, or a POST with no post data, is only logged and draws
 * nothing.
 */
package com.chat.list.composable.attachments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.utils.ClickableAction
import com.chat.list.ATTACHMENT_POST_MEDIA_WIDTH
import com.chat.list.AttachmentDTO
import com.chat.list.MessageDTO
import com.chat.list.composable.ContextMenu
import com.chat.list.composable.ContextMenuProps
import com.chat.list.composable.TextMessage
import com.chat.list.composable.emoji.EmojiBlock
import com.chat.list.composable.emoji.EmojiBlockWidth
import com.chat.list.isMyMessage
import com.chat.list.messageShape
import com.chat.utils.clickableNoRipple
import com.chat.utils.log
import com.chat.utils.matchHeightMultiplierByRatio
import unnamed.callHaptic

@Composable
internal fun PostAttachment(
    item: MessageDTO,
    origItem: MessageDTO,
    attachment: AttachmentDTO
) {

    val isMyMsg = item.isMyMessage
    val feedback = LocalHapticFeedback.current
    // Long press toggles this flag and the menu's onDismiss sets it back to false, so the flag
    // alone decides whether ContextMenu is shown.
    var isMenuOpen by remember { mutableStateOf(false) }

    // Keyed on feedback, so the lambda is rebuilt only when the haptic handler changes.
    val doOnLongClick: () -> Unit = remember(feedback) {
        {
            callHaptic(feedback)
            isMenuOpen = !isMenuOpen
        }
    }

    // Keyed on origItem, so a double tap always likes the current original message and not a stale
    // one.
    val likeMessage = remember(origItem) {
        {
            MessageEventBus.send(
                MessageEvent.OnLike(origItem)
            )
        }
    }

    // Both checks are needed: the type string selects this renderer, and the null check lets post
    // be used without further null handling below.
    if (attachment.type == "POST" && attachment.post != null) {
        val post = attachment.post

        val onPostClick = remember(post) {
            {
                MessageEventBus.send(
                    MessageEvent.OnPostClick(post)
                )
            }
        }

        // IntrinsicSize.Min keeps the outer column as narrow as its children's minimum widths
        // allow, so the caption and emoji block do not stretch the bubble.
        val modifier = Modifier
            .width(IntrinsicSize.Min)
            .clickableNoRipple(
                onDoubleClick = likeMessage,
                onLongClick = doOnLongClick,
                onClick = onPostClick,
            )

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = if (isMyMsg) Alignment.End else Alignment.Start
        ) {
            // Only the first media item is shown; an empty list gives null and skips the whole
            // media block.
            val media = post.media.firstOrNull()
            val maybeDescription = post.caption?.takeIf { it.isNotBlank() }
            Column(
                modifier = Modifier.requiredWidth(ATTACHMENT_POST_MEDIA_WIDTH),
                horizontalAlignment = Alignment.Start
            ) {
                PostHeader(isEnabled = isMyMsg, post = post)
                if (media != null) {

                    // The media's own ratio wins and the post's ratio is the fallback. For
                    // example, a multiplier of 1.5 makes the height 1.5 times
                    // ATTACHMENT_POST_MEDIA_WIDTH, and if neither ratio is known the height is
                    // fixed at 262.dp.
                    val ratioMultiplier =
                        media.matchHeightMultiplierByRatio() ?: post.matchHeightMultiplierByRatio()
                    val height = if (ratioMultiplier != null) {
                        ATTACHMENT_POST_MEDIA_WIDTH * ratioMultiplier
                    } else {
                        262.dp
                    }

                    val mediaModifierBase = Modifier
                        .requiredWidth(ATTACHMENT_POST_MEDIA_WIDTH)
                        .height(height)
                    // Without a caption the media is the bottom of the bubble, so it gets the bubble shape
                    val mediaModifier = if (maybeDescription != null) {
                        mediaModifierBase
                    } else {
                        mediaModifierBase
                            .clip(
                                shape = messageShape(
                                    hideTop = true
                                )
                            )
                    }


                    AttachmentMedia(
                        item = item,
                        origItem = origItem,
                        media = media,
                        modifier = mediaModifier,
                        scale = ContentScale.Crop
                    )
                }
                ContextMenu(
                    ContextMenuProps(
                        enabled = isMenuOpen,
                        isMyMessage = isMyMsg,
                        item = item,
                        origItem = origItem,
                        onDismiss = remember { { isMenuOpen = false } },
                        hideCopy = true,
                    )
                )
            }
            // When there is media, the caption and emoji block are pinned to the media width so
            // their edges line up with it. Without media they wrap their content.
            val emojiBlockWidth = if (media != null) {
                EmojiBlockWidth.Exactly(ATTACHMENT_POST_MEDIA_WIDTH)
            } else {
                EmojiBlockWidth.WrapContent
            }
            if (!maybeDescription.isNullOrBlank()) {
                // When the message has non-blank content of its own, reactions are not shown under
                // the caption.
                val hasContent = item.content?.takeIf { it.isNotBlank() } != null
                val messageModifier = if (media != null) {
                    Modifier.requiredWidth(ATTACHMENT_POST_MEDIA_WIDTH)
                } else {
                    Modifier
                }
                TextMessage(
                    item = item,
                    origItem = origItem,
                    width = emojiBlockWidth,
                    modifier = messageModifier,
                    text = maybeDescription,
                    showEmojiPanel = false,
                    hideReactions = hasContent,
                    isStartOfGroup = true,
                    onTextEntryClick = remember { { it: ClickableAction -> MessageEventBus.send(MessageEvent.OnTextClick(it)) } },
                    onSimpleTextClick = onPostClick
                )
            } else if (item.content.isNullOrBlank()) {
                // Reactions for origItem are drawn here only when there is neither a caption nor
                // message content. If there is content but no caption, this block draws nothing.
                EmojiBlock(
                    item = origItem,
                    coloured = false,
                    width = emojiBlockWidth
                )
            }
        }

    } else {
        // Nothing is rendered for this attachment; the warning records the type that was rejected.
        log("!!! WARNING !!!", "Wrong or unsupported attachment type [${attachment.type}]")
    }
}
