/*
 * Wraps the single message that a ForwardHeader preview renders.
 */
package com.chat.list.composable.forwards

import com.chat.list.MessageDTO

data class ForwardHeaderPreviewParams(
    val item: MessageDTO
)
