/*
 * Photo-post cell holder that loads the first media entry's preview URL into the inherited preview
 * view with Glide.
 */
package com.zenvetec.app.waterfall.viewHolders

import com.bumptech.glide.Glide
import com.zenvetec.app.waterfall.WaterfallItemWithMediaView
import com.zenvetec.app.waterfall.WaterfallListItem

/**
 * A photo post: its still preview image.
 */
internal class StaticImageViewHolder(
    view: WaterfallItemWithMediaView,
    onItemPress: (String) -> Unit,
    onItemLongPress: (String) -> Unit,
) : WaterfallItemWithMediaViewHolder(view, onItemPress, onItemLongPress) {
    override fun loadPreview(item: WaterfallListItem) {
        // A post with no media yields a null URL rather than an exception.
        Glide.with(preview)
            .load(item.item.media.firstOrNull()?.previewUrl)
            .into(preview)
    }
}
