/*
 * Converts a pixel width and height into Dp by dividing each by the density.
 */
package com.valsatec.dataClasses

import androidx.compose.ui.unit.Dp

class AssetSizeDp(
    widthPx: Double,
    heightPx: Double,
    density: Float,
) {

    /**
     * For example, 300 px at density 2.0 gives 150 dp, and a density of 0 gives infinity.
     */
    val width = Dp(
        (widthPx / density.toDouble()).toFloat()
    )

    val height = Dp(
        (heightPx / density.toDouble()).toFloat()
    )

    override fun toString() = "AssetSizeDp(" +
        "width: $width, " +
        "height: $height" +
        ")"
}
