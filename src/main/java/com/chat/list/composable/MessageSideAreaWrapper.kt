/*
 * Wraps one chat message's content in a row that can show the author's avatar beside it.
 * MessageSideAreaWrapper either emits the content as is, or puts it in a Row whose layout
 * direction depends on whether the message is the user's own. The avatar comes from
 * LocalMessageItemDataBox and is drawn only at the start of a group. Tapping it sends a
 * profile-click event on MessageEventBus. The preview renders a MessageListItem inside debug
 * providers with a group-chat config.
 */
package com.chat.list.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.chat.R
import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.list.MessageDTO
import com.chat.list.ProfileUnionDTO
import com.chat.list.composable.debug.DebugProviders
import com.chat.list.avatar
import com.chat.list.isMyMessage
import com.chat.list.isShowAuthorAvatar

internal val AUTHOR_AVATAR_SIZE = 32.dp
internal val AUTHOR_AVATAR_OFFSET = 6.dp
/**
 * 32.dp avatar plus 6.dp end padding gives 38.dp, the width the avatar box takes in the row.
 */
internal val AUTHOR_AVATAR_CONTAINER_SIZE = AUTHOR_AVATAR_SIZE + AUTHOR_AVATAR_OFFSET

@Composable
internal fun MessageSideAreaWrapper(
    withSideArea: Boolean,
    item: MessageDTO,
    content: @Composable () -> Unit,
) {
    // Keyless remember keeps one lambda for the whole composition, so the per-profile click
    // lambdas built from it below stay stable across recompositions.
    val onAvatarClick: (ProfileUnionDTO) -> Unit = remember {
        { profile: ProfileUnionDTO ->
            MessageEventBus.send(MessageEvent.OnProfileClick(profile))
        }
    }

    // Without a side area there is no Row and no reserved avatar space.
    if (!withSideArea) {
        content()
        return
    }

    // Messages of other users are laid out right-to-left so the avatar ends up on the start side,
    // while the row's own content is laid out left-to-right again.
    val (rowDirection, contentDirection) = if (item.isMyMessage) {
        LayoutDirection.Ltr to LayoutDirection.Ltr
    } else {
        LayoutDirection.Rtl to LayoutDirection.Ltr
    }

    CompositionLocalProvider(LocalLayoutDirection provides rowDirection) {
        // Intrinsic min height sizes the row to its content, so the avatar box's bottom alignment
        // lines it up with the message's bottom edge.
        Row(modifier = Modifier.height(IntrinsicSize.Min)) {
            CompositionLocalProvider(LocalLayoutDirection provides contentDirection) {
                content()

                // The box keeps its space even when no image is drawn, so every message in a group
                // lines up the same way.
                if (item.isShowAuthorAvatar) {
                    Box(
                        modifier = Modifier
                            .padding(end = AUTHOR_AVATAR_OFFSET)
                            .size(AUTHOR_AVATAR_SIZE, AUTHOR_AVATAR_SIZE)
                            .align(Alignment.Bottom),
                    ) {
                        // Only the first message of a group draws the image; later ones keep an
                        // empty box of the same size.
                        if (LocalMessageItemDataBox.current.isStartOfGroup) {
                            val profile =
                                LocalMessageItemDataBox.current.item.author.profile

                            // A null avatar falls back to the placeholder drawable as the model,
                            // and the placeholder painter shows while a real avatar loads.
                            AsyncImage(
                                model = profile.avatar ?: R.drawable.ic_avatar_placeholder,
                                contentDescription = "avatar",
                                imageLoader = LocalCoilImageLoader.current.default,
                                modifier = Modifier
                                    .size(AUTHOR_AVATAR_SIZE)
                                    .clip(CircleShape)
                                    .clickable(onClick = remember(profile) { { onAvatarClick(profile) } }),
                                placeholder = painterResource(id = R.drawable.ic_avatar_placeholder),
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun Preview_MessageListItem(
    @PreviewParameter(ItemsProvider_MessageSideAreaWrapper::class) item: MessageDTO,
) {
    val config = defaultConfig
    // The data box flags and a "GROUP" chat type set the preview up as a group conversation.
    DebugProviders(
        MessageItemDataBox(item, true, true, true, false),
        config.copy(
            chatModel = config.chatModel.copy(type = "GROUP"),
        ),
    ) {
        com.chat.list.composable.MessageListItem(
            item,
            false,
            false,
            true,
            true,
        )
    }
}
