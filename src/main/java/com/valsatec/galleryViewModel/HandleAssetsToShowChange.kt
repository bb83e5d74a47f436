/*
 * Reacts to a new assets list: logs both sizes, prunes or clears the selection depending on
 * multiselect, then lets the view model pick a suitable asset.
 */
package com.valsatec.galleryViewModel

import com.valsatec.dataClasses.GalleryAsset

internal fun handleAssetsToShowChange(viewModel: GalleryViewModel, assetsToShow: List<GalleryAsset>) {
    viewModel.log {
        "collected latest assetsToShow, result.size: ${assetsToShow.size}, " +
                "assetsToShow.size: ${viewModel.assetsToDisplay.size}"
    }
    if(viewModel.isMultiselectEnabled) {
        viewModel.deselectDisallowedAssets()
    } else {
        viewModel.clearSelectedAssets()
    }
    viewModel.maybeSelectAppropriateAsset()
}
