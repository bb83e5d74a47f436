/*
 * Carries the ordered colors for a background gradient.
 */
package com.valsatec.dataClasses

import androidx.compose.ui.graphics.Color

data class BackgroundGradientData(
    val colors: List<Color>
)
