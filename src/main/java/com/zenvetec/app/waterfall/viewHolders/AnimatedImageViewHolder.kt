/*
 * Video-post cell holder whose loadPreview hands Glide the URL from getMaybeAnimatedPreviewUrl, so
 * the preview may play as an animation. Binding, sizing and presses come from
 * WaterfallItemWithMediaViewHolder.
 */
package com.zenvetec.app.waterfall.viewHolders

import com.bumptech.glide.Glide
import com.zenvetec.app.waterfall.WaterfallItemWithMediaView
import com.zenvetec.app.waterfall.WaterfallListItem
import com.zenvetec.app.waterfall.getMaybeAnimatedPreviewUrl

/**
 * A video post: its animated preview when it has one, else its still preview.
 */
internal class AnimatedImageViewHolder(
    view: WaterfallItemWithMediaView,
    onItemPress: (String) -> Unit,
    onItemLongPress: (String) -> Unit,
) : WaterfallItemWithMediaViewHolder(view, onItemPress, onItemLongPress) {
    override fun loadPreview(item: WaterfallListItem) {
        // Loading into the same ImageView again replaces the request left over from the holder's
        // previous post.
        Glide.with(preview)
            .load(item.getMaybeAnimatedPreviewUrl())
            .into(preview)
    }
}
