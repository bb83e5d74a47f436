/*
 * Chooses how a message's attachment is drawn and supplies the date badge shown over media.
 * Attachments sends reply messages to ReplyAttachment; otherwise it picks a per-type composable
 * from the first attachment's type string and passes whether the current profile wrote the message
 * to the renderers that take that flag. AttachmentOverlay reads the date position from origItem
 * and draws the date only in the Overlay case.
 */
package com.chat.list.composable.attachments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.chat.list.DatePosition
import com.chat.list.MessageDTO
import com.chat.list.datePosition
import com.chat.list.composable.AppTheme
import com.chat.list.composable.DateText
import com.chat.list.composable.appConfig
import com.chat.list.composable.colors
import com.chat.list.composable.defaultConfig

@Composable
fun AttachmentOverlay(item: MessageDTO, origItem: MessageDTO, modifier: Modifier = Modifier) {
    val datePosition = origItem.datePosition
    // For any other date position this composable emits nothing.
    if(datePosition == DatePosition.Overlay) {
        // Padding before the background keeps the badge off the corner; padding after it spaces
        // the text inside the dark rounded shape.
        DateText(
            item = origItem,
            textColor = colors.universalLight,
            iconColor = colors.universalLight,
            modifier = Modifier.then(modifier).padding(end = 8.dp, bottom = 8.dp)
                .background(colors.darkening, RoundedCornerShape(8.dp)).padding(
                horizontal = 4.dp, vertical = 2.dp
            )
        )
    }
}

@Composable
fun Attachments(item: MessageDTO, origItem: MessageDTO) {
    val isMyMessage = appConfig.currentProfileId == item.author.profile.id
    // A reply takes precedence, so the attachments list is never read for it.
    if(item.replyMessage != null) {
        ReplyAttachment(item, origItem)
    }
    else {
        // Requires a non-null, non-empty attachments list, or this line throws; only the first
        // attachment is rendered.
        val attachment = item.attachments!!.first()
        // Type strings other than these four match no branch, so nothing is drawn for them.
        when (attachment.type) {
            "FILE" -> {
                FileAttachment(item, origItem, isMyMessage, attachment)
            }

            "POST" -> {
                PostAttachment(item, origItem, attachment)
            }

            "STORY" -> {
                StoryAttachment(item, origItem, attachment)
            }

            "PROFILE" -> {
                ProfileAttachment(isMyMessage, item, origItem, attachment)
            }
        }
    }
}

@Preview
@Composable
fun AttachmentsPreview() {
    AppTheme(defaultConfig) {
    }
}
