/*
 * Lays out a centred chip for emoji reactions that is 24 dp high and at least 32 dp wide,
 * optionally clipped to rounded corners, optionally clickable with a bounded ripple, and given 8
 * dp of inner horizontal padding unless noPadding is set.
 */
package com.chat.list.composable.debug

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.chat.list.composable.emoji.EMOJI_ITEM_SIDE_PADDING
import com.chat.list.composable.emoji.EMOJI_RADIUS

@Composable
fun EmojiContainer(
    onClick: (() -> Unit)?,
    noPadding: Boolean = false,
    noClip: Boolean = false,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier = Modifier
            .padding(EMOJI_ITEM_SIDE_PADDING)
            .height(24.dp)
            .widthIn(min = 32.dp)
            .run { if (noClip) this else clip(RoundedCornerShape(EMOJI_RADIUS)) }
            .then(modifier)
            .run {
                // The caller's modifier comes after clipping, so any background it adds is cut to
                // the rounded shape; a null onClick leaves the box with no click handling and no
                // ripple.
                onClick?.let {
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = true), onClick = it
                    )
                } ?: this
            }
            .run {
                // This padding comes after clickable, so the 8 dp lies inside the touch area.
                if (!noPadding) {
                    padding(horizontal = 8.dp)
                } else {
                    this
                }
            },
        contentAlignment = Alignment.Center,
        content = content
    )
}
