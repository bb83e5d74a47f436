package com.valsatec.galleryViewModel

import kotlinx.coroutines.delay

/**
 * When nothing is previewed, this returns immediately without the 150 ms pause.
 */
internal suspend fun delayWhenAssetPreviewed(viewModel: GalleryViewModel) {
    // Wait a short moment while an asset is still previewed
    if (viewModel.previewedAsset != null) {
        delay(150L)
    }
}
