/*
 * Loads the image at uri asynchronously with Coil and scales it with ContentScale.Fit, so it fits
 * inside its bounds and keeps its aspect ratio.
 */
package com.valsatec.ui.galleryView.galleryViewContent.previewedAssetView.previewedAssetMediaView

import android.net.Uri

import androidx.compose.foundation.layout.requiredSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import coil3.compose.AsyncImage

import com.valsatec.dataClasses.AssetSizeDp

@Composable
internal fun PreviewedImageView(
    uri: Uri,
    dp: AssetSizeDp?,
) {
    AsyncImage(
        model = uri,
        contentDescription = null,
        modifier =
            if (dp != null) {
                Modifier.requiredSize(dp.width, dp.height)
            } else {
                Modifier
            },
        contentScale = ContentScale.Fit,
    )
}
