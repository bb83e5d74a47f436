/*
 * Builds the popup for one message from appConfig. The action list is filtered once for each
 * combination of config, message, ownership and copy flag, and a local opened state swaps that
 * list for a submenu. Emoji taps and leaf action taps both post to MessageEventBus with origItem
 * and then call onDismiss, so the host closes the popup. Entries that have a submenu never post or
 * dismiss; they only replace the visible list.
 */
package com.chat.list.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.list.BORDER_RADIUS
import com.chat.list.MessageDTO
import com.chat.list.MessageListContextAction
import com.chat.list.filterMenu
import com.chat.utils.clickableNoRipple

/**
 * The long-press menu: the config's emoji row, then its actions filtered for this message. An
 * action with a submenu opens that submenu in place.
 */
@Composable
fun MessagePopup(
    isMyMessage: Boolean,
    item: MessageDTO,
    origItem: MessageDTO,
    onDismiss: () -> Unit,
    hideCopy: Boolean,
) {
    val config = appConfig
    // The keys are exactly the inputs filterMenu reads, so a new config or message recomputes the
    // list while ordinary recompositions reuse it.
    val actions = remember(config, origItem, isMyMessage, hideCopy) {
        config.actions.filterMenu(config.chatModel, origItem, isMyMessage, hideCopy)
    }
    // Null shows the top-level actions with the emoji row, and a non-null value is the action
    // whose submenu is on screen; it is remembered per composition, so a newly composed popup
    // starts at the top level.
    var opened by remember { mutableStateOf<MessageListContextAction?>(null) }

    Surface(shape = RoundedCornerShape(BORDER_RADIUS), color = colors.primary, shadowElevation = 4.dp) {
        Column(Modifier.padding(vertical = 8.dp)) {
            // The emoji row is hidden while a submenu is open, and also when the config's emoji
            // list is empty.
            if (config.emojiList.isNotEmpty() && opened == null) {
                Row(Modifier.padding(horizontal = 8.dp)) {
                    config.emojiList.forEach { emoji ->
                        Text(
                            text = emoji,
                            style = appTheme.reactionFont.textStyle(),
                            modifier = Modifier
                                .clickableNoRipple(onClick = {
                                    MessageEventBus.send(MessageEvent.OnEmojiClick(origItem, emoji))
                                    onDismiss()
                                })
                                .padding(6.dp)
                        )
                    }
                }
            }
            (opened?.submenu ?: actions).forEach { action ->
                Text(
                    text = action.title,
                    style = appTheme.actionFont.textStyle().copy(color = action.tint),
                    modifier = Modifier
                        .clickableNoRipple(onClick = {
                            if (!action.submenu.isNullOrEmpty()) {
                                // An empty submenu counts as none, so such an action is sent as a
                                // plain click. Opening a real submenu neither sends an event nor
                                // dismisses; the next composition lists action.submenu instead.
                                opened = action
                            } else {
                                // Events carry origItem, the message the actions were filtered
                                // for, so the receiver acts on the same message the menu was built
                                // from.
                                MessageEventBus.send(MessageEvent.OnContextActionClick(origItem, action))
                                onDismiss()
                            }
                        })
                        .padding(horizontal = 16.dp, vertical = 10.dp)
                )
            }
        }
    }
}
