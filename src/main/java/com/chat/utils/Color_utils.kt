/*
 * Returns the same color with alpha zero, fully transparent.
 */
package com.chat.utils

import androidx.compose.ui.graphics.Color

fun Color.toTransparent(): Color {
    return copy(alpha = 0f)
}
