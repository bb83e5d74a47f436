/*
 * Vertical brush fading from translucent black at the top to fully transparent below.
 */
package com.chat.utils

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

private val topColor = Color(0,0,0,171)
private val bottomColor = Color(0,0,0,0)


val headerGradient: Brush = Brush.verticalGradient(
    listOf(topColor, bottomColor)
)
