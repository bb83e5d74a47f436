/*
 * Makes the gallery follow the system font scale only within a fixed band. Text sizes are rescaled
 * so that Compose's own sp scaling lands on the clamped scale instead of the system one. Plain
 * dimensions are multiplied by the clamped scale so they grow along with text. The Int overloads
 * forward to these.
 */
package com.valsatec.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The system font scale is followed only within this range, so the gallery's layout holds.
 */
private const val MIN_FONT_SCALE = 0.85f
private const val MAX_FONT_SCALE = 1.3f

/**
 * Reads the density from composition, so all callers must be composable. Example: text 16 at
 * system scale 2.0 becomes 16*1.3/2.0 = 10.4 sp, which renders as 20.8, the same as 16 at 1.3.
 */
@Composable
private fun coercedFontScale() = LocalDensity.current.fontScale.coerceIn(MIN_FONT_SCALE, MAX_FONT_SCALE)

/**
 * A text size in sp whose rendered size follows the coerced font scale instead of the system one.
 */
@Composable
fun withCoercedFontScaleForText(fontSize: Int): TextUnit =
    (fontSize * coercedFontScale() / LocalDensity.current.fontScale).sp

/**
 * An Int extension and a top-level function taking an Int compile to the same static JVM
 * signature, so a distinct JVM name is needed.
 */
@JvmName("intWithCoercedFontScaleForText")
@Composable
fun Int.withCoercedFontScaleForText(): TextUnit = withCoercedFontScaleForText(this)

/**
 * A dimension in dp scaled like text, by the coerced font scale.
 */
@Composable
fun Float.withCoercedFontScaleForNonText(): Dp = (this * coercedFontScale()).dp

/**
 * Example: 24 at system scale 1.5 is coerced to 1.3, giving 31.2 dp.
 */
@Composable
fun withCoercedFontScaleForNonText(dimension: Int): Dp = dimension.toFloat().withCoercedFontScaleForNonText()

/**
 * Same JVM signature clash as the text overload.
 */
@JvmName("intWithCoercedFontScaleForNonText")
@Composable
fun Int.withCoercedFontScaleForNonText(): Dp = withCoercedFontScaleForNonText(this)
