/*
 * Draws the header of a post, but only when the post has an author. The avatar and the name each
 * send MessageEvent.OnUserClick through MessageEventBus when tapped. The avatar sends it with true
 * and the name with false. Both forward the same onLongClick. A remembered, formatted age of the
 * post follows after a small dot.
 */
package com.chat.list.composable.attachments

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.list.PostDTO
import com.chat.list.messageShape
import com.chat.list.symbolicSingleLineName
import com.chat.list.composable.appTheme
import com.chat.utils.formatTimeAgoOrNull

/**
 * Header row with the author's avatar, name and relative post date. The optional onLongClick is the
 * long-click action for both the avatar and the name.
 */
@Composable
internal fun PostHeader(
    isEnabled: Boolean,
    post: PostDTO,
    onLongClick: (() -> Unit)? = null
) {
    // Clip comes before background, so the primary fill takes the messageShape outline with its
    // bottom hidden.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(42.dp)
                .clip(
                    shape =
                        messageShape(
                            hideBottom = true,
                        ),
                ).background(appTheme.primary)
                .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null author leaves the row empty, with no date either, because the date block also
        // sits inside this let.
        post.author?.let { author ->
            val hasUnviewedStory = author.hasStory && !author.isAllStoryViewed
            // The avatar URL may be null here. The click lambda sends OnUserClick with true, and
            // onLongClick is passed through unchanged, even when it is null.
            Avatar(author.avatar?.fileUrl, 30.dp, hasUnviewedStory, {
                MessageEventBus.send(
                    MessageEvent.OnUserClick(
                        author,
                        true
                    )
                )
            }, onLongClick)
            // weight(1f, fill = false) measures the name after the unweighted date. The name then
            // gets at most the space left and never more than its own width, so a long name ends
            // in an ellipsis instead of pushing the date out.
            Text(
                text = author.symbolicSingleLineName(),
                modifier =
                    Modifier
                        .padding(start = 8.dp)
                        .weight(1f, fill = false)
                        .combinedClickable(
                            onLongClick = onLongClick,
                            onClick = {
                                MessageEventBus.send(
                                    MessageEvent.OnUserClick(
                                        author,
                                        false
                                    )
                                )
                            },
                        ),
                style = appTheme.postAuthorFont.textStyle(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Keyed on createdAt, so the text is formatted again only when the timestamp changes.
            // If createdAt or the formatted result is null, both the dot and the date are skipped.
            remember(post.createdAt) {
                post.createdAt?.formatTimeAgoOrNull()
            }?.also { text ->
                // Small round separator between the author name and the date
                Box(
                    modifier =
                        Modifier
                            .padding(horizontal = 4.dp)
                            .size(4.dp)
                            .clip(CircleShape)
                            .background(appTheme.postAuthorFont.color),
                )

                // wrapContentWidth with no weight lets the date keep its full width before the
                // name is measured.
                Text(
                    text = text,
                    modifier = Modifier.wrapContentWidth(),
                    style = appTheme.postHeaderDateFont.textStyle(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}
