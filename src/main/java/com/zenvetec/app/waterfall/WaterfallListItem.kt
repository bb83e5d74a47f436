/*
 * Pairs a WaterfallModel with its display ratio, id and background color for the waterfall list.
 */
package com.zenvetec.app.waterfall

import android.graphics.Color

data class WaterfallListItem(
    val item: WaterfallModel,
    val ratio: Double,
    val id: Long,
    val backgroundColor : Int
) {
    companion object {
        /**
         * Sentinel row for the loading-more indicator, with id -1, a square ratio and a white
         * background.
         */
        val PLACEHOLDER_FOR_LOADING_MORE_INDICATOR = WaterfallListItem(
            item = WaterfallModel(
                "PLACEHOLDER_FOR_LOADING_MORE_INDICATOR",
                emptyList(),
                null
            ),
            ratio = 1.0,
            id = -1,
            backgroundColor = Color.parseColor("#ffffff")
        )
    }
}
