/*
 * Renders a chat message attachment that shows a bot or user profile as a tappable card, with a
 * long-press context menu for the message. The composable first builds its gesture callbacks, then
 * checks that the attachment is a profile, and finally maps the profile into one display record
 * that drives the layout. Every gesture is passed on as an event through MessageEventBus, so
 * clicks and likes are handled by whoever listens on the bus. Local menu state is shared between
 * the long-press toggle and the ContextMenu's dismiss callback.
 */
package com.chat.list.composable.attachments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.chat.R
import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.list.ATTACHMENT_PROFILE_MEDIA_WIDTH
import com.chat.list.AttachmentDTO
import com.chat.list.BotDTO
import com.chat.list.MessageDTO
import com.chat.list.ProfileDTO
import com.chat.list.ProfileUnionDTO
import com.chat.list.composable.AppTheme
import com.chat.list.composable.ContextMenu
import com.chat.list.composable.ContextMenuProps
import com.chat.list.composable.LocalCoilImageLoader
import com.chat.list.composable.defaultConfig
import com.chat.list.composable.colors
import com.chat.list.composable.labels
import com.chat.utils.clickableNoRipple
import com.chat.utils.log
import com.chat.utils.nssp
import com.chat.utils.thenOpt

import unnamed.ThemeFont
import unnamed.callHaptic
import unnamed.fontFamily

@Composable
fun ProfileAttachment(
    isOwn: Boolean,
    message: MessageDTO,
    origItem: MessageDTO,
    attachment: AttachmentDTO,
    modifier: Modifier? = null,
) {
    // The haptic handle is the remember key below, so the toggle lambda is rebuilt only when the
    // feedback instance changes.
    val feedback = LocalHapticFeedback.current
    var showMenu = remember { mutableStateOf(false) }
    val toggleMenu = remember(feedback) {
        {
            callHaptic(feedback)
            if (true) {
                showMenu.value = !showMenu.value
            }
        }
    }

    // Likes are sent for origItem, not message, so a double tap always targets the item this
    // message was built from.
    val onLike = remember(origItem) {
        {
            MessageEventBus.send(MessageEvent.OnLike(origItem))
        }
    }

    // Any attachment that is not of type "PROFILE", or that has no profile payload, is logged and
    // draws nothing, not even the context menu.
    if (attachment.type != "PROFILE" || attachment.profileUnion == null) {
        log("!!! WARNING !!!", "Wrong or unsupported attachment type [${attachment.type}]")
        return
    }
    val profileUnion = attachment.profileUnion

    val onProfileClick = remember(profileUnion) {
        {
            MessageEventBus.send(MessageEvent.OnProfileClick(profileUnion))
        }
    }

    // Modifier order matters: padding(16) comes before clickableNoRipple, so the outer 16dp of the
    // colored card ignores taps. The caller's modifier is appended last, so it applies inside both
    // paddings.
    Column(
        modifier = Modifier
            .requiredWidth(ATTACHMENT_PROFILE_MEDIA_WIDTH)
            .clip(RoundedCornerShape(16.dp))
            .background(color = colors.primary)
            .padding(16.dp)
            .clickableNoRipple(onClick = onProfileClick, onLongClick = toggleMenu, onDoubleClick = onLike)
            .padding(horizontal = 12.dp, vertical = 4.dp)
            .thenOpt(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Display data shared by bot and user profiles
        data class UiSet(
            val title: String,
            val description: String? = null,
            val avatar: String? = null,
            val botOwner: ProfileDTO? = null,
            val botOwnerClick: (ProfileDTO) -> Unit = {}
        )
        // A bot supplies its description, avatar and owner. A user profile uses currentName and
        // falls back to displayName, and it takes its avatar from the avatar file URL. Any other
        // type gets an empty title and nothing else.
        val uiSet = when (profileUnion) {
            is BotDTO -> {
                UiSet(
                    title = profileUnion.name,
                    description = profileUnion.description,
                    avatar = profileUnion.avatar,
                    botOwner = profileUnion.owner,
                    botOwnerClick = remember(profileUnion) {
                        {
                            MessageEventBus.send(MessageEvent.OnProfileClick(profileUnion.owner))
                        }
                    })
            }
            is ProfileDTO -> {
                UiSet(
                    title = profileUnion.currentName ?: profileUnion.displayName,
                    avatar = profileUnion.avatar?.fileUrl,
                    botOwnerClick = remember { {} }
                )
            }
            else -> {
                UiSet(title = "", botOwnerClick = remember { {} })
            }
        }

        // The large avatar is left out entirely when there is no URL. The placeholder only covers
        // the time while a URL is loading.
        uiSet.avatar?.let { url ->
            AsyncImage(
                model = url,
                contentDescription = "avatar",
                imageLoader = LocalCoilImageLoader.current.default,
                modifier = Modifier
                    .padding(top = 0.dp)
                    .size(96.dp)
                    .clip(CircleShape),
                placeholder = painterResource(R.drawable.ic_avatar_placeholder),

                )
        }

        // The title is always shown, on one line, ellipsized when it is too long.
        Text(
            text = uiSet.title,
            modifier = Modifier.padding(top = 12.dp),
            style = TextStyle(
                fontSize = 16.nssp,
                fontFamily = fontFamily(ThemeFont.Weight.W700),
                color = colors.mainText,
            ),
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        // Descriptions exist only for bots and are cut to two lines.
        uiSet.description?.let {
            Text(
                text = it,
                modifier = Modifier.padding(top = 12.dp),
                style = TextStyle(
                    fontSize = 14.nssp,
                    fontFamily = fontFamily(ThemeFont.Weight.W500),
                    color = colors.primarySubjectText,
                ),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }

        // The owner block appears only for bots. When the owner has no avatar file, the
        // placeholder drawable itself becomes the image model.
        uiSet.botOwner?.let { owner ->
            AsyncImage(
                model = owner.avatar?.fileUrl ?: R.drawable.ic_avatar_placeholder,
                contentDescription = "avatar",
                imageLoader = LocalCoilImageLoader.current.default,
                modifier = Modifier
                    .padding(top = 16.dp)
                    .size(44.dp)
                    .clip(CircleShape)
                    .clickable(onClick = remember(uiSet, owner) { {uiSet.botOwnerClick.invoke(owner)} }),
                placeholder = painterResource(R.drawable.ic_avatar_placeholder),
            )

            // The owner's name is put into the label's "{{name}}" token. For example, with a label
            // of "by {{name}}", a null currentName and a displayName of "Support", the text
            // becomes "by Support". The avatar and this text both fire the same owner click.
            Text(
                text = labels.botAuthorText.replace(
                    oldValue = "{{name}}", newValue = (owner.currentName ?: owner.displayName)
                ),
                modifier = Modifier
                    .padding(top = 4.dp)
                    .clickable(onClick = remember(uiSet, owner) { {uiSet.botOwnerClick.invoke(owner)} }),
                style = TextStyle(
                    fontSize = 14.nssp,
                    fontFamily = fontFamily(ThemeFont.Weight.W500),
                    color = colors.accent,
                    textAlign = TextAlign.Center,
                ),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }

    // The menu is shown while showMenu is true. Long press toggles it, and dismissing sets it back
    // to false. Copy is hidden for profile attachments.
    ContextMenu(
        ContextMenuProps(
            enabled = showMenu.value,
            isMyMessage = isOwn,
            item = message,
            origItem = origItem,
            onDismiss = remember { { showMenu.value = false } },
            hideCopy = true
        )
    )
}


/**
 * IDE preview entry that only applies AppTheme with defaultConfig.
 */
@Preview
@Composable
fun ProfileAttachmentPreview() {
    AppTheme(defaultConfig) {

    }
}
