/*
 * Extension helpers for waterfall items: choose the first media's preview URL, preferring the
 * video one, and keep only items with media.
 */
package com.zenvetec.app.waterfall

internal fun WaterfallListItem.getMaybeAnimatedPreviewUrl(): String? {
    return this.item.media.firstOrNull()?.let { media ->
        media.videoPreviewUrl ?: media.previewUrl
    }
}

internal fun List<WaterfallListItem>.filterItemsWithMedia(): MutableList<WaterfallListItem> {
    return this.filter { item ->
        item.item.media.isNotEmpty()
    }.toMutableList()
}
