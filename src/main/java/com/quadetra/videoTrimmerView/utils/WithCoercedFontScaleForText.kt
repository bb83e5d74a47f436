/*
 * Limits how far the system font scale changes text sizes by swapping the real scale for a clamped
 * one.
 */
package com.quadetra.videoTrimmerView.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

private const val MIN_TEXT_FONT_SCALE = 0.85f
private const val MAX_TEXT_FONT_SCALE = 1.3f

/**
 * This many sp, with the system font scale kept within 0.85..1.3: at font scale 2, 12 gives the
 * size 12.sp has at font scale 1.3.
 */
@Composable
fun Int.withCoercedFontScaleForText(): TextUnit {
    val fontScale = LocalDensity.current.fontScale
    // Rendering multiplies sp by fontScale, leaving only the clamped factor: at scale 0.5, 10
    // gives 17 sp, rendered as 8.5.
    return (this * fontScale.coerceIn(MIN_TEXT_FONT_SCALE, MAX_TEXT_FONT_SCALE) / fontScale).sp
}
