/*
 * Turns an asset index into a grid item index and animates the grid there in one coroutine,
 * optionally expanding the preview at the same time.
 */
package com.valsatec.ui.galleryView.galleryViewContent

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.ui.unit.Density
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.galleryView.galleryViewContent.galleryViewToolbar.GALLERY_VIEW_TOOLBAR_HEIGHT
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Scrolls the grid so the asset at [index] of assetsToDisplay sits right under the sticky toolbar,
 * expanding the preview first unless [shouldExpandPreview] is false. A negative index does nothing.
 */
fun scrollToAssetByIndex(
    isCameraButtonPresent: Boolean,
    density: Density,
    nestedScrollConnection: GalleryViewContentNestedScrollConnection,
    galleryViewModel: GalleryViewModel,
    scope: CoroutineScope,
    gridState: LazyGridState,
    index: Int,
    shouldExpandPreview: Boolean = true,
) {
    if (index < 0) return
    log { "scrollToAssetByIndex(index: $index, shouldExpandPreview: $shouldExpandPreview) | assets: ${galleryViewModel.assetsToDisplay.size}" }
    // Grid items: the sticky toolbar, then the camera cell when present, then the assets.
    val itemIndex = index + 1 + (if (isCameraButtonPresent) 1 else 0)
    // Toolbar height in px, passed as the offset that keeps the asset below the sticky toolbar.
    val stickyHeaderOffset = with(density) { GALLERY_VIEW_TOOLBAR_HEIGHT.roundToPx() }
    scope.launch {
        // Launched as a child so the expand runs alongside the grid scroll instead of before it.
        if (shouldExpandPreview) launch { nestedScrollConnection.animateExpand() }
        gridState.scroll { animateScrollToItem(gridState, itemIndex, stickyHeaderOffset) }
    }
}
