/*
 * Compose modifier helpers: rounded bars drawn behind the left or right edge, and wrappers that
 * add a modifier only for a flag, a preview or debug mode. Two plain helpers pick one of two
 * values. Debug helpers check isDebugMode first and return the modifier unchanged when it is
 * false.
 */
package com.chat.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.CombinedModifier

@Composable
fun Modifier.leftRoundedBorder(strokeWidth: Dp, color: Color) = composed {
    val strokeWidthPx = with(LocalDensity.current) { strokeWidth.toPx() }

    then(Modifier.drawBehind {
        // Example: 2dp at density 2 gives 4px; on a 100px-tall node the bar spans y 2 to 98, inset
        // half a width at each end, with ends rounded by a radius equal to the width.
        drawRoundRect(
            color = color,
            topLeft = Offset(0f, strokeWidthPx / 2),
            size = Size(strokeWidthPx, size.height - strokeWidthPx),
            cornerRadius = CornerRadius(strokeWidthPx, strokeWidthPx)
        )
    })
}

@Composable
fun Modifier.rightRoundedBorder(strokeWidth: Dp, color: Color) = composed {
    val strokeWidthPx = with(LocalDensity.current) { strokeWidth.toPx() }

    then(Modifier.drawBehind {
        // Same bar, shifted so its right side meets the node's right edge.
        drawRoundRect(
            color = color,
            topLeft = Offset(size.width - strokeWidthPx, strokeWidthPx / 2),
            size = Size(strokeWidthPx, size.height - strokeWidthPx),
            cornerRadius = CornerRadius(strokeWidthPx, strokeWidthPx)
        )
    })
}
/**
 * Runs block only under tooling previews, where LocalInspectionMode is true; at runtime the
 * modifier passes through.
 */
@Composable
fun Modifier.forPreview(block: (Modifier) -> Modifier) =
    if (LocalInspectionMode.current) block(this) else this

// Applies ifTrue or ifFalse to this modifier; a missing branch leaves the modifier as is.
@Composable
fun Modifier.switch(
    condition: Boolean,
    ifFalse: (@Composable (Modifier) -> Modifier)? = null,
    ifTrue: (@Composable (Modifier) -> Modifier)? = null
) = when {
    // The branch receives this, so it should chain from it; returning a fresh Modifier drops the
    // earlier chain.
    condition -> ifTrue?.invoke(this) ?: this

    else -> ifFalse?.invoke(this) ?: this
}
fun <T> switchBlock(flag: Boolean, no: ()->T, yes: ()->T): T {
    if(flag) return yes()
    else return no()
}

infix fun Modifier.thenOpt(other: Modifier?) = when {
    // Skips null and the empty Modifier; otherwise joins with CombinedModifier, this first.
    other == Modifier || other == null -> this
    else -> CombinedModifier(this, other)
}

fun Modifier.thenIf(condition: Boolean, other: Modifier) = when {
    other == Modifier || !condition -> this
    else -> then(other)
}

infix fun Modifier.debugBackground(color: Color) = when {
    !isDebugMode() -> this
    else -> background(color.copy(alpha = 0.3F))
}

infix fun Modifier.debugBorder(color: Color) = when {
    !isDebugMode() -> this
    else -> border(1.dp, color.copy(alpha = 0.3F))
}

@Composable
infix fun Modifier.previewBackground(other: Color) = when {
    !LocalInspectionMode.current -> this
    else -> background(other.copy(alpha = 0.3F))
}

/**
 * Both values are evaluated before the call, unlike switchBlock's lambdas.
 */
inline fun <T> Boolean.switch(yes: T, no: T): T {
    if(this) return yes
    return no
}
