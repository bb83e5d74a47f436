/*
 * Sets per-cell offsets for a staggered grid so that every cell has a gap below it and
 * neighbouring columns sit exactly `spacing` apart.
 */
package com.zenvetec.app.waterfall

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Puts `spacing` pixels between neighbouring columns and below each cell of a staggered grid.
 * Columns give up equal shares of the gaps, so all of them keep the same width.
 */
internal class SpacesItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = spacing
        // Cells laid out by another layout manager keep only the bottom gap.
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        // A full-span row (the loading indicator) spans every column and gets no side gaps.
        if (params.isFullSpan) return
        val spanCount = (parent.layoutManager as StaggeredGridLayoutManager).spanCount
        val column = params.spanIndex
        // Left and right are shares of spacing. For spacing 12 and 3 columns, column 0 gets 0 and
        // 8, column 1 gets 4 and 4, and column 2 gets 8 and 0. One column's right plus the next
        // column's left always sums to spacing, because both use (column + 1) * spacing /
        // spanCount.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
    }
}
