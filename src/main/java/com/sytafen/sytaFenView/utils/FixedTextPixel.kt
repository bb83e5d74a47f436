/*
 * Converts a float to sp divided by the font scale, so user font scaling cancels out.
 */
package com.sytafen.sytaFenView.utils

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

fun Float.fixedTextPixel(density: Density): TextUnit {
    return (this / density.fontScale).sp
}
