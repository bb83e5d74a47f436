/*
 * Renders one chat message row. System messages go to SystemMessage, which sends text clicks on
 * MessageEventBus. Other messages get an optional date separator, an optional story or bot label,
 * a content box that can flicker and a trailing gap. The row's grouping flags are packed into a
 * MessageItemDataBox and provided through LocalMessageItemDataBox, so composables below can read
 * them without extra parameters. Booleans derived from the message and its refMessage decide what
 * MessageListItemContent draws.
 */
package com.chat.list.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.list.AttachmentDTO
import com.chat.list.MessageDTO
import com.chat.list.ReactionDTO
import com.chat.list.composable.stateMachine.ChatState
import com.chat.list.flickering.LocalFlickeringState
import com.chat.list.flickering.flickeringOverlay
import com.chat.list.generateStub
import com.chat.list.hasAttachments
import com.chat.list.isMyMessage
import com.chat.list.isShowAuthorAvatar
import com.chat.utils.debugBorder
import com.chat.utils.nssp
import com.chat.utils.switch

/**
 * Gap below a message whose previous item is in the same group, also used as the bottom padding of
 * the story label.
 */
val IN_GROUP_SPACE: Dp = 4.dp
/**
 * Gap below a message whose previous item is not in its group, or when that flag is null.
 */
val OUT_GROUP_SPACE: Dp = 12.dp

/**
 * A static local, so a new value recomposes everything under the provider, not only its readers;
 * reading it outside a provider throws.
 */
val LocalMessageItemDataBox = staticCompositionLocalOf<MessageItemDataBox> {
    error("No MessageItemDataBox provided")
}

/**
 * isNextInGroup and isPrevItemInGroup may be null, and null counts as false both in the data box
 * and in the spacer choice.
 */
@Composable
fun MessageListItem(
    item: MessageDTO,
    showDateSeparator: Boolean,
    showDateSeparatorAfter: Boolean,
    isNextInGroup: Boolean?,
    isPrevItemInGroup: Boolean?,
    isFirstInGroup: Boolean = true,
    isLast: Boolean = false,
) {
    val isMyMessage = item.isMyMessage
    // Kept across recompositions until a different item is passed in.
    val isReply = remember(item) { item.replyMessage != null }
    val hasAttachments = item.hasAttachments
    val firstAttachment = remember(item) { item.attachments?.firstOrNull() }
    val isReaction = item.meta == "reaction"
    // The label appears only when the first attachment is a STORY and a reaction label is
    // non-blank. For own messages the checked label is theirReactionOnStoryMessageLabel; for
    // others it is myReactionOnStoryMessageLabel.
    val showStoryLabel = firstAttachment?.type == "STORY" &&
        ((isMyMessage && labels.theirReactionOnStoryMessageLabel.isNotBlank()) ||
            (!isMyMessage && labels.myReactionOnStoryMessageLabel.isNotBlank()))
    val showBotLabel =
        firstAttachment?.type == "PROFILE" && firstAttachment.profileUnion?.typename == "Bot"
    val flickeringId = LocalFlickeringState.current
    // derivedStateOf recomposes this row only when the comparison result changes, not every time
    // the flickering id changes to some other message. Remembering by item.id resets it for a new
    // message.
    val isFlickeringEnabled by remember(item.id) {
        derivedStateOf {
            flickeringId.value == item.id
        }
    }
    // Labels are indented by the avatar container width when an avatar is shown, so they line up
    // with the bubble.
    val labelsStartOffset =
        if (item.run { isShowAuthorAvatar }) AUTHOR_AVATAR_CONTAINER_SIZE else 0.dp

    // A new MessageItemDataBox is built on each composition of this row.
    CompositionLocalProvider(
        LocalMessageItemDataBox provides MessageItemDataBox(
            item = item,
            isNextItemInGroup = isNextInGroup == true,
            isPrevItemInGroup = isPrevItemInGroup == true,
            isStartOfGroup = isFirstInGroup,
            showDateSeparatorAfter = showDateSeparatorAfter
        )
    ) {
        Column(
            modifier = Modifier.debugBorder(Color.Red),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (item.type == "SYSTEM") {
                SystemMessage(item) {
                    MessageEventBus.send(MessageEvent.OnTextClick(it))
                }
            } else {
                if (showDateSeparator) {
                    DateSeparator(createdAt = item.createdAt)
                }
                if (showStoryLabel) {
                    // The text comes from isReaction and isMyMessage via switch: reaction labels
                    // for reaction messages, story labels otherwise. It is aligned to the end for
                    // own messages and to the start for others.
                    Text(
                        isReaction.switch(
                            isMyMessage.switch(labels.myReactionOnStoryMessageLabel, labels.theirReactionOnStoryMessageLabel),
                            isMyMessage.switch(labels.myStoryMessageLabel, labels.theirStoryMessageLabel)
                        ),
                        Modifier.align(isMyMessage.switch(Alignment.End, Alignment.Start)).padding(start = labelsStartOffset, bottom = IN_GROUP_SPACE),
                        fontSize = 12.nssp,
                        style = appTheme.reactionFont.textStyle()
                    )
                }
                if (showBotLabel) {
                    Text(
                        if (isMyMessage) labels.myBotMessageLabel else labels.theirBotMessageLabel,
                        Modifier.padding(start = labelsStartOffset).align(isMyMessage.switch(Alignment.End, Alignment.Start)).padding(bottom = 4.dp),
                        fontSize = 12.nssp,
                        style = appTheme.reactionFont.textStyle()
                    )
                }
                // Own messages are pinned to the top end of the full-width box, others to the top
                // start.
                val alignment = if (isMyMessage) Alignment.TopEnd else Alignment.TopStart

                Box(
                    modifier = Modifier.fillMaxWidth().flickeringOverlay(isFlickeringEnabled),
                    contentAlignment = alignment
                ) {
                    val isReplyWithAttachments = item.run { refMessage?.hasAttachments == true }
                    // True only when the referenced message has non-blank content, no attachments
                    // and the message is flagged forwarded. Null hasAttachments fails the == false
                    // test.
                    val isContentEmptyOrForward =
                        item.run { refMessage != null && refMessage.content?.isNotBlank() == true && refMessage.hasAttachments == false && flags.isForwarded }

                    // Caption space is needed for that forwarded case, for a non-blank post
                    // caption on the first attachment, or for attachments together with non-blank
                    // content.
                    val isCaptionSpace = isContentEmptyOrForward ||
                        item.run {
                            attachments?.firstOrNull()?.post?.caption.isNullOrBlank()
                                .not() || (hasAttachments && item.content.isNullOrBlank()
                                .not())
                        }

                    // A reply never shows text here, and neither does a story attachment. A
                    // message with content "Hi" and a replyMessage gives hasText false.
                    val hasText = (item.content.isNullOrBlank().not() || isContentEmptyOrForward) &&
                        firstAttachment?.type != "STORY" &&
                        isReply.not()

                    // The first attachment carrying a non-null code, or null when there is none.
                    val code = remember(item) {
                        item.attachments?.firstOrNull { it.code != null }?.code
                    }

                    // The side area is always requested for regular messages.
                    MessageSideAreaWrapper(withSideArea = true, item = item) {
                        MessageListItemContent(
                            isReplyWithAttachments,
                            isMyMessage,
                            item,
                            hasAttachments,
                            hasText,
                            code,
                            isCaptionSpace
                        )
                    }
                }
                (isPrevItemInGroup ?: false).takeIf { showDateSeparatorAfter.not() && isLast.not() }
                    ?.run {
                        // No spacer is added when a date separator follows or the item is last.
                        // Otherwise the height is 4dp after an in-group neighbour and 12dp after a
                        // null or false flag.
                        Spacer(modifier = Modifier.height(if (this) IN_GROUP_SPACE else OUT_GROUP_SPACE))
                    }
            }
        }
    }
}

@Preview
@Composable
private fun Preview_MessageList() {
    // Builds a chat in InitialLoading with three stubs: a text message, an empty-content message
    // with one FILE attachment, and a reply carrying one reaction.
    val scrollState = rememberLazyListState()
    val chatState = remember {
        mutableStateOf<ChatState>(ChatState.InitialLoading)
    }
    val messagesState = remember {
        mutableStateOf(
            listOf(
                MessageDTO.generateStub(isMyMessage = true, content = "Content"),
                MessageDTO.generateStub(isMyMessage = true, content = "").copy(
                    attachments = listOf(
                        AttachmentDTO.generateStub(
                            type = "FILE"
                        )
                    )
                ),
                MessageDTO.generateStub(isMyMessage = true, content = "Content  sdahsdkjashdash kdsjfskljfdlsj").copy(
                    replyMessage = MessageDTO.generateStub(
                        isMyMessage = true,
                        content = "Привет"
                    ),
                    reactions = listOf(
                        ReactionDTO(
                            count = 1,
                            me = false,
                            "🚰"
                        )
                    ),
                    content = "Здарова"
                )
            )
        )

    }
    MessageList(scrollState, chatState, messagesState)
}
