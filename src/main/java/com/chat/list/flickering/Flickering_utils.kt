/*
 * Builds a blinking highlight for composables. An infinite transition swings a value between 1 and
 * 0, and a spring either follows it or a tween returns it to 1. The resulting alpha drives a
 * rounded rectangle in the chat message color, multiply-blended over the drawn content.
 */
package com.chat.list.flickering

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.unit.dp
import com.chat.list.composable.colors
import com.chat.utils.switch

/**
 * Milliseconds for one fade leg; with reverse repeat a full 1→0→1 cycle takes 400 ms, and
 * disabling fades back over the same 200 ms.
 */
private const val DURATION = 200

@Composable
fun flickeringAlpha(enabled: Boolean): Float {
    val infiniteTransition = rememberInfiniteTransition(label = "Flickering animation")
    // The transition runs even while disabled, so enabling joins the oscillation mid-cycle rather
    // than starting from 1.
    val gbAlpha by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = DURATION,
                easing = FastOutLinearInEasing,
            ),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "Flickering animation"
    )

    // When enabled, a soft spring chases the oscillating value and rounds off its sharp turns;
    // when disabled, the target becomes 1 and the tween settles there.
    val alpha by animateFloatAsState(
        targetValue = if (enabled) gbAlpha else 1f,
        animationSpec = if (enabled) SpringSpec(
            stiffness = 200f
        )
        else tween(DURATION),
        label = "Flickering animation"
    )
    return alpha
}

@Composable
fun Modifier.flickeringOverlay(enabled: Boolean): Modifier {
    // composed gives each element using this modifier its own remembered animation state.
    return composed {
        val alpha = flickeringAlpha(enabled)
        val gbColor = colors.chatMessage
        switch(enabled) {
            clip(RoundedCornerShape(2.dp)).drawWithContent {
                drawContent()

                // At alpha 1 the content is fully multiplied by the message color; at 0 the
                // overlay disappears, so the flicker alternates between tinted and plain.
                drawRoundRect(
                    color = gbColor,
                    alpha = alpha,
                    blendMode = BlendMode.Multiply,
                    cornerRadius = CornerRadius(2f, 2f),
                )
            }
        }
    }
}
