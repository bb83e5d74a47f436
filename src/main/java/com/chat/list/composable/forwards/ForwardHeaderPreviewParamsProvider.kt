/*
 * Builds ForwardHeader preview inputs from one message parsed from bundled JSON, emitted twice
 * with only the outer author's profile id changed. The header reads the referenced message's
 * author, so both variants show the same name.
 */
package com.chat.list.composable.forwards

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.chat.list.MessageDTO
import com.chat.list.composable.previewData.forwardWithText_previewData
import com.chat.list.mappers.messageAdapter

import kotlin.sequences.Sequence

class ForwardHeaderPreviewParamsProvider : PreviewParameterProvider<ForwardHeaderPreviewParams> {
    /**
     * The non-null assertion throws when the JSON parses to null, so the preview fails instead of
     * showing an empty header.
     */
    val item: MessageDTO = messageAdapter.fromJson(forwardWithText_previewData)!!

    override val values: Sequence<ForwardHeaderPreviewParams> = sequenceOf(
        ForwardHeaderPreviewParams(
            item = item.copy(
                author = item.author.copy(
                    profile = item.author.profile.copy(
                        id = "123-other"
                    )
                )
            )
        ),
        ForwardHeaderPreviewParams(
            item = item.copy(
                author = item.author.copy(
                    profile = item.author.profile.copy(
                        id = "123"
                    )
                )
            )
        )
    )
}
