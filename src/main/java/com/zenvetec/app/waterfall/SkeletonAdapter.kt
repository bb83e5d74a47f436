/*
 * Fills the waterfall with a fixed run of empty, shaded tiles while no real content is shown. Each
 * bound tile takes an aspect ratio from SupportedPostRations by its position and a grey that
 * follows isDark, and any change to isDark rebinds every tile.
 */
package com.zenvetec.app.waterfall

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

private const val SKELETON_ITEM_COUNT = 30

/**
 * Placeholder tiles for the waterfall while the feed loads: plain cells in the supported post
 * ratios, shaded like the feed's own placeholders.
 */
internal class SkeletonAdapter : RecyclerView.Adapter<SkeletonAdapter.ViewHolder>() {
    class ViewHolder(val view: WaterfallItemWithMediaView) : RecyclerView.ViewHolder(view)

    /**
     * Setting the same value again does nothing. A real change rebinds all tiles, so every shade
     * flips at once.
     */
    var isDark: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = SKELETON_ITEM_COUNT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(WaterfallItemWithMediaView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ratios = SupportedPostRations.values()
        // Ratios repeat in declaration order. With N values, position N gets the same ratio as
        // position 0, so the 30 tiles vary in height.
        holder.view.setRatio(ratios[position % ratios.size].ratio)
        holder.view.setBackgroundColor(Color.parseColor(if (isDark) "#666666" else "#E8E8E8"))
    }
}
