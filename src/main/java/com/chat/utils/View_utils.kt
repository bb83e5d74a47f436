/*
 * Compose helpers for click handling and unit conversion. clickableNoRipple attaches a click
 * handler with no visual indication: it uses plain clickable when only a tap is handled, and
 * combinedClickable when a long-press or double-tap callback is supplied. The remaining extensions
 * convert between pixels and dp, using either the current composition density or a Density the
 * caller passes in.
 */
package com.chat.utils

import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Density

@Composable
fun Modifier.clickableNoRipple(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    onClick: () -> Unit,
    role: Role? = null,
    onLongClick: (() -> Unit)? = null,
    onDoubleClick: (() -> Unit)? = null
):Modifier {

    // The branch depends on which optional callbacks are non-null, and each branch remembers its
    // own interaction source.
    if (onLongClick == null && onDoubleClick == null) {
        val interactionSource = remember {
            MutableInteractionSource()
        }
        // Setting indication = null is what removes the ripple, and the remembered source keeps
        // press interactions stable across recompositions.
        return this.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            role = role,
            onClickLabel = onClickLabel,
            onClick = onClick
        )
    } else {

        val interactionSource = remember {
            MutableInteractionSource()
        }
        return this.combinedClickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            role = role,
            onClickLabel = onClickLabel,
            onLongClick = onLongClick,
            onDoubleClick = onDoubleClick,
            onClick = onClick
        )
    }
}
/**
 * This reads LocalDensity, so it can only be called during composition; at density 2.0, 100f px
 * becomes 50.dp.
 */
@Composable
fun Float.pxToDp(): Dp = with(LocalDensity.current) { this@pxToDp.toDp() }

/**
 * This is the inverse of pxToDp; at density 2.0, 24.dp becomes 48f px.
 */
@Composable
fun Dp.dpToPx(): Float = with(LocalDensity.current) { this@dpToPx.toPx() }

/**
 * These variants are for code outside composition, where the caller must supply the Density
 * itself.
 */
fun Float.pxToDpNonCompose(density: Density): Dp = with(density) { this@pxToDpNonCompose.toDp() }

fun Dp.dpToPxNonCompose(density: Density): Float = with(density) { this@dpToPxNonCompose.toPx() }
