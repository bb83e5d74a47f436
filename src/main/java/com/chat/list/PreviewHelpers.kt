/*
 * Builds DTO objects filled with placeholder values. Higher-level stubs compose lower ones: a
 * message wraps an author that wraps a profile, and posts, stories and attachments embed generated
 * media, files and profiles. Ids are fresh random UUIDs on each call unless one is passed in or
 * the fixed self profile id applies. Timestamps are the current time formatted by isoParser.
 */
package com.chat.list

import com.chat.utils.isoParser
import java.util.Date
import java.util.UUID

fun ProfileDTO.Companion.generateStub(
    isMe: Boolean = true,
    overrideAuthorId: String? = null,
    hasStory: Boolean = true
): ProfileDTO {
    // An explicit overrideAuthorId wins. Otherwise isMe true picks a fixed id that repeats across
    // calls, and false picks a fresh random one.
    return ProfileDTO(
        "Profile",
        if (overrideAuthorId == null) {
            if (isMe) {
                "123"
            } else {
                UUID.randomUUID().toString()
            }
        } else {
            overrideAuthorId
        },
        null,
        "username",
        "currentName",
        "displayName",
        "instaName",
        hasStory,
        false
    )
}

fun AuthorDTO.Companion.generateStub(
    isMyMessage: Boolean = true,
    overrideAuthorId: String? = null,
    hasStory: Boolean = true
): AuthorDTO {
    // isMyMessage is passed through as the profile's isMe flag, so message ownership follows the
    // author id rule above.
    return AuthorDTO(
        ProfileDTO.generateStub(
            isMyMessage,
            overrideAuthorId,
            hasStory
        )
    )
}

fun FileDTO.Companion.generateStub(
    url: String? = null,
    isPdf: Boolean = false
): FileDTO {
    // isPdf switches name, extension, mime type and aspect ratio together, and a PDF gets no
    // aspect ratio.
    return FileDTO(
        id = UUID.randomUUID().toString(),
        url = url ?: "https://dummyimage.com/qvga",
        meta = FileMetaDTO(
            name = if (isPdf) "document" else "image",
            extension = if (isPdf) "pdf" else "jpg",
            size = 1024,
            mime = if (isPdf) "application/pdf" else "image/jpeg",
            aspectRatio = if (isPdf) null else "A1x1"
        )
    )
}

fun AttachmentDTO.Companion.generateStub(
    type: String = "FILE",
    isPdf: Boolean = false
): AttachmentDTO {
    // The embedded profile is always a non-self author with a story, while story, post and code
    // stay null.
    return AttachmentDTO(
        id = UUID.randomUUID().toString(),
        type = type,
        file = FileDTO.generateStub(
            isPdf = isPdf
        ),
        story = null,
        post = null,
        profileUnion = ProfileDTO.generateStub(
            isMe = false,
            overrideAuthorId = null,
            hasStory = true
        ),
        code = null
    )
}

fun MediaDTO.Companion.generateStub(
    url: String? = null
): MediaDTO {
    // A single url, when given, fills both the file and the preview URL.
    return MediaDTO(
        id = UUID.randomUUID().toString(),
        fileUrl = url ?: "https://dummyimage.com/qvga",
        mediaType = "image/jpeg",
        previewUrl = url ?: "https://dummyimage.com/qvga",
        aspectRatio = "A1x1"
    )
}

fun PostDTO.Companion.generateStub(
    isMyMessage: Boolean = true,
    hasStory: Boolean = true
): PostDTO {
    // The author uses isMyMessage as isMe with no id override, so self posts share the fixed
    // profile id.
    return PostDTO(
        id = UUID.randomUUID().toString(),
        media = listOf(MediaDTO.generateStub()),
        author = ProfileDTO.generateStub(isMyMessage, hasStory = hasStory),
        createdAt = isoParser.format(Date()),
        caption = "caption",
        aspectRatio = "A1x1"
    )
}

fun StoryDTO.Companion.generateStub(
    isMyMessage: Boolean = true,
    hasStory: Boolean = true
): StoryDTO {
    // Unlike a post, a story holds one media item rather than a list.
    return StoryDTO(
        id = UUID.randomUUID().toString(),
        author = ProfileDTO.generateStub(isMyMessage, hasStory = hasStory),
        createdAt = isoParser.format(Date()),
        media = MediaDTO.generateStub()
    )
}

fun MessageDTO.Companion.generateStub(
    isMyMessage: Boolean = true,
    id: String = UUID.randomUUID().toString(),
    overrideAuthorId: String? = null,
    type: String = "USER",
    emoji: Boolean = false,
    content: String = "content",
    hasStory: Boolean = true,
    flags: MessageFlagsDTO = MessageFlagsDTO(false, false, false, false, false),
    attachments: List<AttachmentDTO>? = null
): MessageDTO {
    // Null attachments become an empty list, while reactions stay null unless emoji is true.
    return MessageDTO(
        id = id,
        type = type,
        content = content,
        createdAt = isoParser.format(Date()),
        author = AuthorDTO.generateStub(isMyMessage, overrideAuthorId, hasStory = hasStory),
        attachments = attachments ?: listOf(),
        reactions = if (emoji) {
            // Seven fixed reactions: the first is built from 10 and false, the other six from 199
            // and true.
            listOf(
                ReactionDTO(10, false, "🚰"),
                ReactionDTO(199, true, "🫢"),
                ReactionDTO(199, true, "🤷‍♂️"),
                ReactionDTO(199, true, "🚜"),
                ReactionDTO(199, true, "😊"),
                ReactionDTO(199, true, "⛱️"),
                ReactionDTO(199, true, "🥭")
            )
        } else {
            null
        },
        meta = null,
        replyMessage = null,
        refMessage = null,
        flags = flags
    )
}
