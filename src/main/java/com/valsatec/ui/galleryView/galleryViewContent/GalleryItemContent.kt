/*
 * Draws one gallery grid cell as an asset thumbnail. A long press runs a preview action. A click
 * tells the view model about the asset and then scrolls the grid to that cell's index. The
 * grid-wide inputs are held once in the class, so each cell call only needs its scope and index.
 */
package com.valsatec.ui.galleryView.galleryViewContent

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.valsatec.dataClasses.GalleryAsset
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.galleryView.galleryViewContent.assetThumbnailView.AssetThumbnailView
import kotlinx.coroutines.CoroutineScope

class GalleryItemContent(
    private val items: List<Any?>,
    private val thumbnailWidthDp: Float,
    private val thumbnailHeightDp: Float,
    private val galleryViewModel: GalleryViewModel,
    private val isCameraButtonPresent: Boolean,
    private val density: Density,
    private val nestedScrollConnection: GalleryViewContentNestedScrollConnection,
    private val scope: CoroutineScope,
    private val gridState: LazyGridState
) {
    @Composable fun invoke(itemScope: LazyGridItemScope, index: Int) {
        // The cast throws unless the entry at index is a GalleryAsset, so this must only be called
        // for asset indices.
        val asset = items[index] as GalleryAsset
        // Recreated only when the asset or view model changes, so recompositions reuse the same
        // action.
        val onPreviewActionDelegate = remember(asset, galleryViewModel) {
            AssetPreviewAction(asset, galleryViewModel)
        }
        // Every captured value is a key, so a recomposed cell never keeps a click lambda holding
        // an old index, scope or grid state.
        val onClickDelegate: () -> Unit = remember(
            asset,
            galleryViewModel,
            isCameraButtonPresent,
            density,
            nestedScrollConnection,
            scope,
            gridState,
            index
        ) {
            {
                log { "onClick() | asset.id: ${asset.id}" }
                // The view model is updated before the scroll starts, so the scroll runs after the
                // click is recorded.
                galleryViewModel.onThumbnailClick(asset)
                scrollToAssetByIndex(
                    isCameraButtonPresent = isCameraButtonPresent,
                    density = density,
                    nestedScrollConnection = nestedScrollConnection,
                    galleryViewModel = galleryViewModel,
                    scope = scope,
                    gridState = gridState,
                    index = index
                )
            }
        }
        AssetThumbnailView(
            asset = asset,
            width = thumbnailWidthDp.dp,
            height = thumbnailHeightDp.dp,
            onLongClick = onPreviewActionDelegate,
            onClick = onClickDelegate
        )
    }
}
