/*
 * Renders a fixed-size gradient header row for a story attachment, with an avatar followed by a
 * column of two single-line texts. A tap on the avatar sends MessageEvent.OnUserClick with true to
 * the shared MessageEventBus, and a tap on either text sends it with false. A long press on any of
 * the three calls the optional onClick. If onClick is null, long presses do nothing.
 */
package com.chat.list.composable.attachments

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.list.ProfileDTO
import com.chat.list.generateStub
import com.chat.list.symbolicSingleLineName
import com.chat.list.composable.AppTheme
import com.chat.list.composable.appTheme
import com.chat.list.composable.defaultConfig
import com.chat.utils.headerGradient

@Composable
fun StoryAttachmentHeader(
    profile: ProfileDTO,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, then the background and then the size, so the gradient
    // fills the whole 167×42 dp box. The 8 dp horizontal padding only insets the children.
    Row(
        modifier = Modifier
            .then(modifier)
            .background(
                brush = headerGradient
            )
            .size(
                width = 167.dp,
                height = 42.dp
            )
            .padding(
                start = 8.dp,
                end = 8.dp,
                top = 0.dp,
                bottom = 0.dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The gradient ring shows only when the profile has a story and not all of it has been
        // viewed. For example, hasStory true and isAllStoryViewed false gives a ring.
        Avatar(
            profile.avatar?.fileUrl,
            size = 30.dp,
            showGradientBorder = profile.hasStory && !profile.isAllStoryViewed,
            onAvatarClicked = { MessageEventBus.send(MessageEvent.OnUserClick(profile, true)) },
            onAvatarLongClicked = onClick
        )
        Column {
            // weight(1f, fill = false) caps the text at the height the Column has left without
            // stretching it to fill that height. maxLines 1 with Ellipsis cuts long names.
            Text(
                text = profile.symbolicSingleLineName(),
                style = appTheme.attachmentStoryHeaderAuthor.textStyle(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .padding(
                        start = 6.dp,
                        end = 0.dp,
                        top = 0.dp,
                        bottom = 0.dp
                    )
                    .weight(1f, fill = false)
                    .combinedClickable(
                        onClick = { MessageEventBus.send(MessageEvent.OnUserClick(profile, false)) },
                        onLongClick = onClick
                    )
            )
            // This text shows the same symbolicSingleLineName as the line above, but in the date
            // style and with a 2 dp top gap.
            Text(
                text = profile.symbolicSingleLineName(),
                style = appTheme.attachmentStoryHeaderDate.textStyle(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .padding(
                        start = 6.dp,
                        end = 0.dp,
                        top = 2.dp,
                        bottom = 0.dp
                    )
                    .weight(1f, fill = false)
                    .combinedClickable(
                        onClick = { MessageEventBus.send(MessageEvent.OnUserClick(profile, false)) },
                        onLongClick = onClick
                    )
            )
        }
    }
}

@Preview
@Composable
fun StoryAttachmentHeaderPreview() {
    // The preview wraps the header in AppTheme so that appTheme styles resolve, and feeds it a
    // generated stub profile.
    AppTheme(
        config = defaultConfig
    ) {
        StoryAttachmentHeader(
            profile = ProfileDTO.generateStub()
        )
    }
}
