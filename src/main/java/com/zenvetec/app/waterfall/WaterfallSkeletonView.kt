/*
 * Shows a placeholder three-column staggered grid whose colours follow isDark. The inner list is
 * built eagerly but is added to this frame only when isDark is first assigned, so a view whose
 * flag is never set stays empty.
 */
package com.zenvetec.app.waterfall

import android.content.Context
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class WaterfallSkeletonView(context: Context) : FrameLayout(context) {
    private val recyclerView = RecyclerView(context).apply {
        layoutManager = StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
        addItemDecoration(SpacesItemDecoration(WATERFALL_ITEM_SPACING))
        adapter = SkeletonAdapter()
    }

    /**
     * The cast holds because the adapter installed above is never replaced.
     */
    private val adapter: SkeletonAdapter
        get() = recyclerView.adapter as SkeletonAdapter

    var isDark: Boolean = false
        set(value) {
            field = value
            adapter.isDark = value
            // The list is attached only once, on the first assignment.
            if (recyclerView.parent == null) {
                addView(recyclerView)
            }
            // Reapplied on every assignment, so the grid always fills the frame.
            recyclerView.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
}
