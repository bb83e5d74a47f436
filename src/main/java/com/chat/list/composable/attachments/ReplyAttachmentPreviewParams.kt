/*
 * Holds one message for the reply attachment preview parameters.
 */
package com.chat.list.composable.attachments

import com.chat.list.MessageDTO

data class ReplyAttachmentPreviewParams(
    val item: MessageDTO,
)
