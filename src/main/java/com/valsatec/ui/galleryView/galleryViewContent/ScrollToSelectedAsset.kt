/*
 * Scrolls the gallery grid to the asset that is about to be previewed, or else the one being
 * previewed, for a given creativity type. The scroll itself is left to scrollToAssetByIndex.
 */
package com.valsatec.ui.galleryView.galleryViewContent

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.ui.unit.Density
import com.valsatec.dataClasses.CreativityType
import com.valsatec.galleryViewModel.GalleryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Прокрутка к выбранному ассету.
 * */
suspend fun scrollToSelectedAsset(
    isByClick: Boolean,
    selected: CreativityType?,
    galleryViewModel: GalleryViewModel,
    isCameraButtonPresent: Boolean,
    density: Density,
    nestedScrollConnection: GalleryViewContentNestedScrollConnection,
    scope: CoroutineScope,
    gridState: LazyGridState
) {
    // Calls not caused by a click pause 30 ms first, so the check below reads state as it is after
    // the pause.
    if (!isByClick) delay(30)
    /** Игнорируем, если изменился выбраный тип креативности. */
    if (selected != galleryViewModel.selectedCreativityType) return
    val assetsToDisplay = galleryViewModel.assetsToDisplay
    // If neither asset is in assetsToDisplay, indexOf yields -1, and that is passed on unchanged.
    val indexHighlightedAsset = assetsToDisplay
        .indexOf(element = galleryViewModel.nextPreviewedAsset ?: galleryViewModel.previewedAsset)
    // The trailing argument is false here, while the click path in GalleryItemContent leaves it at
    // its default.
    scrollToAssetByIndex(
        isCameraButtonPresent = isCameraButtonPresent,
        density = density,
        nestedScrollConnection = nestedScrollConnection,
        galleryViewModel = galleryViewModel,
        scope = scope,
        gridState = gridState,
        index = indexHighlightedAsset,
        false
    )
}
