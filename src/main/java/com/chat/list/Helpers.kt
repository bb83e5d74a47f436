/*
 * Chat-list UI helpers that derive bubble shapes, display names, media previews, date placement,
 * fixed widths and context-menu visibility from message, profile and channel DTOs. Composable
 * getters read `appConfig`, `colors` and `LocalMessageItemDataBox`, so they only work inside
 * composition. `getMessageMediaInfo` resolves attachment URLs through `mediaUrl`, and
 * `detectFixedWidth` maps the same attachment type strings to the width constants. `filterMenu`
 * recurses through submenus before applying per-id rules.
 */
package com.chat.list

import android.text.format.DateUtils
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.chat.list.composable.LocalMessageItemDataBox
import com.chat.list.composable.appConfig
import com.chat.list.composable.colors
import com.chat.list.mappers.mediaTypeToMime
import com.chat.utils.timeUntilNowMillis

private const val INSTA_USERNAME_SYMBOL = "@"

/**
 * Corner radius for rounded bubble corners; the sharp radius marks the corner that points at the
 * sender on the first bubble of a group.
 */
val BORDER_RADIUS = 12.dp
val SHARP_BORDER_RADIUS = 2.dp

val ATTACHMENT_FILE_MEDIA_WIDTH = 200.dp
/**
 * Post attachments take the full message width rather than a fixed media width of their own.
 */
val ATTACHMENT_POST_MEDIA_WIDTH = MESSAGE_WIDTH
val ATTACHMENT_STORY_MEDIA_WIDTH = 167.dp
val ATTACHMENT_PROFILE_MEDIA_WIDTH = 260.dp

// Lets the content measure wider than the incoming max width by `extra`.
fun Modifier.overflowWidth(extra: Dp): Modifier =
    this then Modifier.layout { measurable, constraints ->
        val extraPx = extra.roundToPx()
        // Widening is done in Long so that a maxWidth already at or near Int.MAX_VALUE cannot
        // overflow. For example, a maxWidth of 300px and an extra of 32px gives 332. The result is
        // never below minWidth.
        val targetWidth = (constraints.maxWidth.toLong() + extraPx)
            .coerceAtLeast(constraints.minWidth.toLong())
            .coerceAtMost(Int.MAX_VALUE.toLong())
            .toInt()

        // Only maxWidth changes; minWidth and the height bounds pass through unchanged.
        val placeable = measurable.measure(
            constraints.copy(
                maxWidth = targetWidth,
            ),
        )

        // The layout reports the child's own size, which may exceed the incoming maxWidth.
        layout(placeable.width, placeable.height) {
            placeable.placeRelative(0, 0)
        }
    }

/**
 * Builds a bubble shape from the current message item. Only the top corner on the sender's side is
 * sharpened, and only on the first bubble of a group. The hide flags zero the top or bottom
 * corners so bubbles can join attached content.
 */
@Composable
fun messageShape(
    hideTop: Boolean = false,
    hideBottom: Boolean = false,
    radius: Dp = BORDER_RADIUS,
    sharpRadius: Dp = SHARP_BORDER_RADIUS,
): RoundedCornerShape {
    val messageItem = LocalMessageItemDataBox.current
    val isMyMessage = messageItem.item.isMyMessage
    val isStartOfGroup = messageItem.isStartOfGroup

    // Another user's group-opening bubble gets a sharp top-start corner. My own message keeps it
    // round.
    val msgTopStartCorner = if (!isStartOfGroup || isMyMessage) {
        radius
    } else {
        sharpRadius
    }

    // My own group-opening bubble gets a sharp top-end corner instead.
    val msgTopEndCorner = if (!isStartOfGroup || !isMyMessage) {
        radius
    } else {
        sharpRadius
    }

    val msgTopStartCornerFinal = if (hideTop) 0.dp else msgTopStartCorner
    val msgTopEndCornerFinal = if (hideTop) 0.dp else msgTopEndCorner

    // The bottom corners never depend on the sender or the grouping.
    val msgBottomCorner = if (hideBottom) 0.dp else radius

    return RoundedCornerShape(
        topStart = msgTopStartCornerFinal,
        topEnd = msgTopEndCornerFinal,
        bottomStart = msgBottomCorner,
        bottomEnd = msgBottomCorner
    )
}

/**
 * Picks the first non-blank of instagramUsername, displayName and username, in that order. A null
 * receiver, or all three blank, yields an empty string.
 */
fun ProfileDTO?.singleLineName(): String {
    this?.let {
        if (!it.instagramUsername.isNullOrBlank()) {
            return it.instagramUsername
        }
        if (it.displayName.isNotBlank()) {
            return it.displayName
        }
        if (it.username.isNotBlank()) {
            return it.username
        }
    }
    return ""
}

/**
 * Uses the same priority as `singleLineName` for profiles. Bots use name, then username. A null
 * receiver, or no usable field, yields an empty string.
 */
fun ProfileUnionDTO?.symbolicSingleLineName(): String {
    this?.let {
        when (it) {
            is ProfileDTO -> {
                if (!it.instagramUsername.isNullOrBlank()) {
                    // Only the Instagram handle gets the "@" prefix, so a handle of "abc" shows as
                    // "@abc".
                    return "$INSTA_USERNAME_SYMBOL${it.instagramUsername}"
                }
                if (it.displayName.isNotBlank()) {
                    return it.displayName
                }
                if (it.username.isNotBlank()) {
                    return it.username
                }
            }

            is BotDTO -> {
                if (it.name.isNotBlank()) {
                    return it.name
                }
                if (!it.username.isBlank()) {
                    return it.username
                }
            }
        }
    }
    return ""
}

/**
 * Returns the preferred URL and falls back to the other one, giving null only when both are null.
 */
fun MediaDTO.mediaUrl(preferPreview: Boolean): String? {
    return if (preferPreview) {
        this.previewUrl ?: this.fileUrl
    } else {
        this.fileUrl ?: this.previewUrl
    }
}

fun MessageDTO.getMessageMediaInfo(
    labels: Labels,
    preferPreview: Boolean,
): MessageMediaInfo? {
    // When there is a reply, the media comes from the replied-to message, recursively, and this
    // message's own attachments are ignored.
    if (replyMessage != null) {
        return replyMessage.getMessageMediaInfo(labels, preferPreview)
    }

    // Only the first attachment is used. An unknown type, a missing payload or a missing URL
    // yields null.
    return attachments?.firstOrNull()?.let {
        when (it.type) {
            "FILE" -> it.file?.let {
                val url = it.url
                    ?: return@let null

                val mime = it.meta.mime
                MessageMediaInfo(
                    mediaUrl = url,
                    mime = mime,
                    placeholderText = when {
                        // The label is chosen from the MIME prefix or suffix, so "application/pdf"
                        // gets the PDF label and "image/png" gets the image label.
                        mime.startsWith("image/") -> labels.replyMediaTypeLabel_image
                        mime.startsWith("video/") -> labels.replyMediaTypeLabel_video
                        mime.endsWith("/pdf") -> labels.replyMediaTypeLabel_pdf
                        else -> labels.replyMediaTypeLabel_file
                    },
                    isMediaPreviewReusable = false,
                )
            }

            "POST" -> it.post?.let {
                val media = it.media?.firstOrNull()
                    ?: return@let null

                // For posts and stories, the preview is marked reusable exactly when a preview URL
                // was requested.
                MessageMediaInfo(
                    mediaUrl = media.mediaUrl(preferPreview)
                        ?: return@let null,

                    mime = mediaTypeToMime(media.mediaType),
                    placeholderText = labels.replyMediaTypeLabel_post,
                    isMediaPreviewReusable = preferPreview,
                )
            }

            "STORY" -> it.story?.let {
                val media = it.media
                    ?: return@let null

                MessageMediaInfo(
                    mediaUrl = media.mediaUrl(preferPreview)
                        ?: return@let null,

                    mime = mediaTypeToMime(media.mediaType),
                    placeholderText = labels.replyMediaTypeLabel_story,
                    isMediaPreviewReusable = preferPreview,
                )
            }

            "PROFILE" -> it.profileUnion?.let {
                // Profile attachments always report a JPEG MIME type. Bots take their avatar
                // string directly, while profiles use the avatar's fileUrl.
                when (it) {
                    is BotDTO -> MessageMediaInfo(
                        mediaUrl = it.avatar
                            ?: return@let null,

                        mime = "image/jpeg",
                        placeholderText = labels.replyMediaTypeLabel_bot,
                        isMediaPreviewReusable = false,
                    )

                    is ProfileDTO -> MessageMediaInfo(
                        mediaUrl = it.avatar
                            ?.fileUrl
                            ?: return@let null,

                        mime = "image/jpeg",
                        placeholderText = labels.replyMediaTypeLabel_profile,
                        isMediaPreviewReusable = false,
                    )

                    else -> null
                }
            }

            else -> null
        }
    }
}

val MessageDTO.isMyMessage: Boolean
    /**
     * Compares the author's profile id with the current profile id from `appConfig`, so the getter
     * must be read inside composition.
     */
    @Composable get() = appConfig.currentProfileId == author.profile.id

val MessageDTO.hasReactions get() = !reactions.isNullOrEmpty()
/**
 * A reply counts as an attachment even when the attachment list is empty.
 */
val MessageDTO.hasAttachments get() = !attachments.isNullOrEmpty() || replyMessage != null

fun ChannelDTO.isGroupChat() = type == "GROUP"

/**
 * The author's name is shown only for other people's messages in group chats, and only when the
 * message has no attachments.
 */
val MessageDTO.isShowAuthorName: Boolean
    @Composable get() =
        !isMyMessage && appConfig.chatModel.isGroupChat() && attachments.isNullOrEmpty()

val MessageDTO.isShowAuthorAvatar: Boolean
    @Composable get() =
        !isMyMessage && appConfig.chatModel.isGroupChat()

val MessageDTO.messageColor
    @Composable get() =
        if (isMyMessage) {
            colors.chatMessage
        } else {
            colors.inChatMessage
        }

/**
 * Attachment and text checks use the referenced message when one exists, while reactions are
 * always taken from this message.
 */
val MessageDTO.datePosition: DatePosition
    get() {
        val message = refMessage ?: this
        return when {
            // Reactions take priority, so the date sits with the emoji even on media-only
            // messages.
            hasReactions -> DatePosition.InEmoji

            // The date is overlaid only on a message that is pure media: it has attachments, no
            // post caption on the first attachment and no text content.
            !hasReactions &&
                    message.hasAttachments &&
                    message.attachments?.firstOrNull()?.post?.caption.isNullOrBlank() &&
                    message.content.isNullOrBlank() -> DatePosition.Overlay

            else -> DatePosition.InText
        }
    }

val ProfileUnionDTO.avatar: String?
    get() =
        when (this) {
            is BotDTO -> avatar
            is ProfileDTO -> avatar?.fileUrl
        }

/**
 * Only the first attachment's type picks the width. A message whose only "attachment" is a reply
 * has a null list, so it falls to null here as well.
 */
val MessageDTO.detectFixedWidth: Dp?
    get() =
        if (hasAttachments) {
            when (attachments?.firstOrNull()?.type) {
                "FILE" -> ATTACHMENT_FILE_MEDIA_WIDTH
                "POST" -> ATTACHMENT_POST_MEDIA_WIDTH
                "STORY" -> ATTACHMENT_STORY_MEDIA_WIDTH
                "PROFILE" -> ATTACHMENT_PROFILE_MEDIA_WIDTH
                else -> null
            }
        } else {
            null
        }

// Filters nested submenus first; a submenu left with one entry is replaced by that entry,
// an emptied submenu drops the whole item.
fun List<MessageListContextAction>.filterMenu(
    chat: ChannelDTO,
    message: MessageDTO,
    isMyMessage: Boolean,
    hideCopy: Boolean,
): List<MessageListContextAction> = mapNotNull { action ->
    val item = action.submenu
        ?.takeIf { it.isNotEmpty() }
        ?.let { action.copy(submenu = it.filterMenu(chat, message, isMyMessage, hideCopy)) }
        ?: action

    // Treats the item as having a submenu only when the original action had a non-empty one, so an
    // originally empty submenu is left alone and filtered by id.
    val submenu = item.submenu?.takeIf { !action.submenu.isNullOrEmpty() }

    if (submenu != null && submenu.isEmpty()) {
        null
    } else if (submenu != null && submenu.size == 1) {
        // The single remaining entry is returned as-is, in place of its parent.
        submenu.first()
    } else when (item.id) {
        "delete" -> !chat.isGroupChat()
        "delete_for_me" -> !chat.isGroupChat()
        "delete_for_all" -> isMyMessage || chat.isGroupChat() && (chat.flags?.isOwner == true || chat.flags?.isAdmin == true)

        "copy" -> !hideCopy
        "edit" -> isMyMessage && message.createdAt.timeUntilNowMillis()?.let { it < DateUtils.DAY_IN_MILLIS } ?: false
        else -> true
    }.let { item.takeIf { _ -> it } }
}
