/*
 * Tells Glide's list preloader to load every item at one fixed square size, returning the same
 * shared array for every call.
 */
package com.zenvetec.app.waterfall

import com.bumptech.glide.ListPreloader

class WaterfallPreloadSizeProvider: ListPreloader.PreloadSizeProvider<WaterfallListItem> {
    private val size = intArrayOf(WATERFALL_PRELOAD_IMAGE_SIZE, WATERFALL_PRELOAD_IMAGE_SIZE)

    override fun getPreloadSize(item: WaterfallListItem, adapterPosition: Int, itemPosition: Int): IntArray {
        return size
    }
}
