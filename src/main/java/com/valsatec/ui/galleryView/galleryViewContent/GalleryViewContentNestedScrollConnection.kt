/*
 * Splits vertical drags between the preview and the grid: an upward scroll is taken by collapsing
 * the preview before the grid sees it, and a downward scroll the grid could not use (at its top)
 * expands the preview. Both return the px they consumed, so the grid only gets the rest.
 */
package com.valsatec.ui.galleryView.galleryViewContent

import androidx.compose.animation.core.animate
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Collapses the previewed asset above the grid as the grid scrolls up, and expands it again when
 * the grid is pulled down at its top.
 */
class GalleryViewContentNestedScrollConnection : NestedScrollConnection {
    /**
     * The preview's full height in px: it can't collapse further.
     */
    var maxCollapsePx by mutableFloatStateOf(0f)

    /**
     * How much of the preview is hidden, in px; 0 is fully expanded.
     */
    var collapsedPx by mutableFloatStateOf(0f)
        private set

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        if (available.y >= 0) return Offset.Zero
        val old = collapsedPx
        // With 900 of 1080 px collapsed and a 300 px upward drag (y = -300), collapsedPx becomes
        // 1080, 180 is consumed and the grid scrolls the other 120.
        collapsedPx = (old - available.y).coerceAtMost(maxCollapsePx)
        return Offset(0f, old - collapsedPx)
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        if (available.y <= 0) return Offset.Zero
        val old = collapsedPx
        collapsedPx = (old - available.y).coerceAtLeast(0f)
        return Offset(0f, old - collapsedPx)
    }

    suspend fun animateExpand() {
        animate(collapsedPx, 0f, animationSpec = AUTO_SCROLL_FLOAT_ANIMATION_SPEC) { value, _ -> collapsedPx = value }
    }
}
