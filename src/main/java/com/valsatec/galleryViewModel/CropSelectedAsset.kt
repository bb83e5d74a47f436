/*
 * Crops one asset by id: takes it from the view model's asset map or else queries the gallery for
 * it as an image, clamps its transformations and crop data to the preview wrap size and aspect
 * ratio, then returns the manipulator's cropped result.
 */
package com.valsatec.galleryViewModel

import android.provider.MediaStore

import com.valsatec.dataClasses.Asset
import com.valsatec.galleryContentResolver.GalleryContentResolver
import com.valsatec.mediaManipulators.AssetManipulator
import com.valsatec.ui.galleryView.galleryViewContent.previewedAssetView.clampAssetTransformationsAndCropData

internal suspend fun cropSelectedAsset(viewModel: GalleryViewModel, selectedAssetId: Long): Asset? {
    // Returns null when neither the map nor the resolver finds the asset.
    val selectedAsset = viewModel.allAssetsMap[selectedAssetId]?.copy() ?: run {
        GalleryContentResolver.getGalleryAssetById(
            selectedAssetId,
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        )
    } ?: return null

    clampAssetTransformationsAndCropData(
        selectedAsset,
        viewModel.previewedAssetViewWrapSize,
        viewModel.usedAspectRatio
    )
    return AssetManipulator.getCroppedAsset(
        selectedAsset,
        viewModel.getReactContext()
    )
}
