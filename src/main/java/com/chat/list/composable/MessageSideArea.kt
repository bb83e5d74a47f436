/*
 * Draws a bare Box with no content, sized and styled only by the caller's modifier.
 */
package com.chat.list.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.chat.list.MessageDTO

@Composable
fun MessageSideArea(
    item: MessageDTO,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier)
}
