/*
 * Supplies two preview parameter sets built from one message parsed from sample JSON. The two sets
 * differ only in the author's profile.
 */
package com.chat.list.composable.attachments

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.chat.list.composable.previewData.replyAttachmentWithVideoPreviewData
import com.chat.list.mappers.messageAdapter

class ReplyAttachmentPreviewParamsProvider : PreviewParameterProvider<ReplyAttachmentPreviewParams> {
    /**
     * The !! makes the provider throw when it is created if parsing returns null.
     */
    val item = messageAdapter.fromJson(replyAttachmentWithVideoPreviewData)!!

    /**
     * Each entry copies the message with the profile's first constructor argument replaced,
     * "123-other" in the first and "123" in the second.
     */
    override val values: Sequence<ReplyAttachmentPreviewParams> =
        sequenceOf(
            ReplyAttachmentPreviewParams(
                item.copy(author = item.author.copy(profile = item.author.profile.copy("123-other"))),
            ),
            ReplyAttachmentPreviewParams(
                item.copy(author = item.author.copy(profile = item.author.profile.copy("123"))),
            ),
        )
}
