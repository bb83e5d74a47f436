package com.valsatec.dataClasses

import androidx.compose.ui.geometry.Offset

/**
 * Pan (px) and zoom of a previewed asset inside its crop frame; the zoom is about the asset's centre.
 */
data class Transformations(
    val offset: Offset = Offset.Zero,
    val scale: Float = 1f,
)
