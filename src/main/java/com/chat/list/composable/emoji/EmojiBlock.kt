/*
 * Renders a message's reactions as a wrapping row of clickable emoji chips inside a surface, which
 * can be tinted with the message colour. Each click is reported through the shared message event
 * bus. When the message's date belongs in the emoji area, a date label takes the leftover space
 * after the chips. A preview composable wraps a full message list item in debug providers with a
 * group chat config.
 */
package com.chat.list.composable.emoji

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.list.DatePosition
import com.chat.list.MESSAGE_WIDTH
import com.chat.list.MessageDTO
import com.chat.list.datePosition
import com.chat.list.hasReactions
import com.chat.list.messageColor
import com.chat.list.messageShape
import com.chat.list.composable.DateText
import com.chat.list.composable.MessageItemDataBox
import com.chat.list.composable.MessageListItem
import com.chat.list.composable.defaultConfig
import com.chat.list.composable.debug.DebugProviders
import com.chat.list.composable.debug.EmojiButton
import com.chat.list.composable.debug.EmojiContainer
import com.chat.utils.previewBackground

val EMOJI_RADIUS = 12.dp
/**
 * Inset on the start, end and bottom of the chip row, and on the top only when topPadding is set.
 */
val EMOJI_ITEM_SIDE_PADDING = 4.dp

@Composable
internal fun EmojiBlock(
    item: MessageDTO,
    coloured: Boolean,
    topPadding: Boolean = false,
    width: EmojiBlockWidth = EmojiBlockWidth.WrapContent,
    modifier: Modifier = Modifier
) {
    val hasReactions = item.hasReactions
    // Emits nothing when the message has no reactions, so callers can invoke this unconditionally.
    if (!hasReactions) return
    // WrapContent adds no size constraint, so the surface measures to its chips; the other cases
    // fix or fill the width.
    val sizeModifier = when (width) {
        is EmojiBlockWidth.Exactly -> Modifier.width(width.width)
        is EmojiBlockWidth.WrapContent -> Modifier
        is EmojiBlockWidth.FillParent -> Modifier.fillMaxWidth()
        is EmojiBlockWidth.MessageWidth -> Modifier.width(MESSAGE_WIDTH)
    }
    // The size modifier comes first, so the caller's modifiers apply after the width constraint.
    val fullModifier = sizeModifier.then(modifier)
    val emojis = item.reactions!!
    // Uses the message colour only when coloured is true; otherwise the surface is transparent.
    Surface(
        modifier = fullModifier,
        shape = messageShape(true, false),
        color = if (coloured) item.messageColor else Color.Transparent
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With maxItemsInEachRow at Int.MAX_VALUE, chips wrap only when the available width
            // runs out.
            FlowRow(
                modifier = Modifier
                    .padding(
                        start = EMOJI_ITEM_SIDE_PADDING,
                        top = if (topPadding) EMOJI_ITEM_SIDE_PADDING else 0.dp,
                        end = EMOJI_ITEM_SIDE_PADDING,
                        bottom = EMOJI_ITEM_SIDE_PADDING
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalArrangement = Arrangement.Top,
                maxItemsInEachRow = Int.MAX_VALUE
            ) {
                emojis.forEach {
                    EmojiButton(it) {
                        // Passes the message and the clicked emoji to bus subscribers; nothing is
                        // handled here.
                        MessageEventBus.send(MessageEvent.OnEmojiClick(item, it.emoji))
                    }
                }
                if (item.datePosition == DatePosition.InEmoji)
                    // weight(1f) stretches this container over the rest of the last chip row, and
                    // BottomEnd then pins the date to that row's right edge.
                    EmojiContainer(
                        onClick = null,
                        noPadding = true,
                        noClip = true,
                        modifier = Modifier.weight(1f).previewBackground(
                            Color.Blue
                        )
                    ) {
                        DateText(
                            item, modifier = Modifier.align(Alignment.BottomEnd)
                        )
                    }
            }
        }
    }
}

@Composable
fun TextMessagePreview(@PreviewParameter(TwoItemsProvider::class) item: MessageDTO) {
    // Wraps the list item in debug data and a config whose chat type is switched to GROUP.
    DebugProviders(
        data = MessageItemDataBox(
            item,
            true,
            true,
            true,
            false
        ),
        config = defaultConfig.copy(chatModel = defaultConfig.chatModel.copy(type = "GROUP"))
    ) {
        MessageListItem(
            item,
            showDateSeparator = false,
            showDateSeparatorAfter = false,
            true,
            true
        )
    }

}
