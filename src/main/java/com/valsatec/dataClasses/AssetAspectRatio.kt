/*
 * Lists the crop ratios with their height-to-width keys, and picks one either by key or by
 * nearness to an asset's height over width.
 */
package com.valsatec.dataClasses

import kotlin.math.abs

/**
 * Crop ratios, keyed by height to width: "5:4" is a portrait 4:5 frame.
 */
enum class AssetAspectRatio(val heightToWidthKey: String, val heightToWidth: Double) {
    Square("1:1", 1.0),
    /**
     * 5 / 4 = 1.25: a 1080 wide by 1350 high image matches it exactly.
     */
    Portrait("5:4", 5.0 / 4.0),
    /**
     * 9 / 16 = 0.5625, a frame wider than it is tall.
     */
    Landscape("9:16", 9.0 / 16.0),
    Vertical("16:9", 16.0 / 9.0);

    companion object {
        /**
         * An unknown key falls back to Square.
         */
        fun fromHeightToWidthKey(key: String) = entries.firstOrNull { it.heightToWidthKey == key } ?: Square

        /**
         * The ratio nearest to height / width among the given ones (all ratios by default).
         */
        fun getClosest(width: Double, height: Double, among: List<AssetAspectRatio> = entries) =
            among.minByOrNull { abs(it.heightToWidth - height / width) } ?: Square
    }
}
