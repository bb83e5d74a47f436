/*
 * Supplies stub messages, all from other users, for a message list item preview. They cover a long
 * text body, default stubs and each attachment kind: file, post, story and profile. The class is
 * private, so only code in this file can name it.
 */
package com.chat.list.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.chat.list.AttachmentDTO
import com.chat.list.FileDTO
import com.chat.list.MessageDTO
import com.chat.list.PostDTO
import com.chat.list.ProfileDTO
import com.chat.list.StoryDTO
import com.chat.list.generateStub

private class ItemsProvider_MessageListItem : PreviewParameterProvider<MessageDTO> {
    /**
     * Each attachment starts from AttachmentDTO.generateStub with a type string, and copy then
     * replaces only the payload fields. Non-file kinds also set file to null, so only their own
     * payload is present. The two FILE entries differ only in whether a FileDTO stub replaces
     * file.
     */
    override val values: Sequence<MessageDTO> = sequenceOf(
        MessageDTO.generateStub( isMyMessage = false,content = "Content  sdahsdkjashdash kdsjfskljfdlsj"),
        MessageDTO.generateStub( isMyMessage = false),
        MessageDTO.generateStub( isMyMessage = false),
        MessageDTO.generateStub( isMyMessage = false, attachments = listOf(AttachmentDTO.generateStub("FILE"))),
        MessageDTO.generateStub( isMyMessage = false, attachments = listOf(AttachmentDTO.generateStub("FILE").copy(file = FileDTO.generateStub()))),
        MessageDTO.generateStub( isMyMessage = false, attachments = listOf(AttachmentDTO.generateStub("POST").copy(post = PostDTO.generateStub(false), file = null))),
        MessageDTO.generateStub( isMyMessage = false, attachments = listOf(AttachmentDTO.generateStub("STORY").copy(story = StoryDTO.generateStub(false), file = null))),
        MessageDTO.generateStub( isMyMessage = false, attachments = listOf(AttachmentDTO.generateStub("PROFILE").copy(file = null, profileUnion = ProfileDTO.generateStub(false)))),
    )
}
