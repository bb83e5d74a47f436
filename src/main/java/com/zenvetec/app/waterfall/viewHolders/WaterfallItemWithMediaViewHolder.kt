/*
 * Base holder for post cells. It adds one centre-cropped ImageView to the cell, and bind stores
 * the post, sizes and colours the cell, then asks the subclass to load the preview into that
 * image. The press and long-press listeners are set once and read the stored post when they fire,
 * so a recycled holder reports whichever post it last bound.
 */
package com.zenvetec.app.waterfall.viewHolders

import android.view.ViewGroup
import android.widget.ImageView
import com.zenvetec.app.waterfall.WaterfallItemWithMediaView
import com.zenvetec.app.waterfall.WaterfallListItem

/**
 * A post cell: sized by the post's ratio, filled with its placeholder colour, showing its preview.
 * Press and long-press report the post id.
 */
internal abstract class WaterfallItemWithMediaViewHolder(
    view: WaterfallItemWithMediaView,
    onItemPress: (String) -> Unit,
    onItemLongPress: (String) -> Unit,
) : WaterfallItemViewHolder(view) {
    private val mediaView = view
    protected val preview = ImageView(view.context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    /**
     * Null until the first bind, so a press before that reports nothing.
     */
    private var item: WaterfallListItem? = null

    init {
        view.addView(preview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.setOnClickListener { item?.let { onItemPress(it.item.id) } }
        // Returning true consumes every long press, so the normal click does not follow it.
        view.setOnLongClickListener { item?.let { onItemLongPress(it.item.id) }; true }
    }

    fun bind(item: WaterfallListItem) {
        this.item = item
        mediaView.setRatio(item.ratio)
        mediaView.setBackgroundColor(item.backgroundColor)
        // Runs last, so the subclass works on a cell that is already sized and coloured.
        loadPreview(item)
    }

    protected abstract fun loadPreview(item: WaterfallListItem)
}
