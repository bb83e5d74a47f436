/*
 * Holds a pixel size that can be scaled or converted to Dp.
 */
package com.valsatec.dataClasses

data class AssetSize(
    val width: Double,
    val height: Double,
) {

    fun toDp(
        density: Float,
    ) = AssetSizeDp(
        widthPx = width,
        heightPx = height,
        density = density,
    )

    /**
     * Scales both sides by one factor, so 100x50 times 1.5 gives 150x75.
     */
    operator fun times(other: Float) = AssetSize(
        width = width * other,
        height = height * other,
    )

    override fun toString() = "AssetSize(" +
        "width: $width, " +
        "height: $height" +
        ")"
}
