/*
 * Renders a message's forward header: invoking the object passes the stored message, with a
 * modifier of 8dp horizontal and 4dp vertical padding, to ForwardHeader.
 */
package com.chat.list.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.chat.list.MessageDTO
import com.chat.list.composable.forwards.ForwardHeader

/**
 * Composable for forward header content with padding.
 */
class ForwardHeaderContent(
    private val item: MessageDTO
) {
    @Composable
    operator fun invoke() {
        val modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
        ForwardHeader(item, modifier)
    }
}
