/*
 * Shows one gallery asset at full size: images go to PreviewedImageView, and every other type goes
 * to PreviewedVideoView inside a Box, driven by the view model's shared exoPlayerController. A
 * LaunchedEffect keyed on asset, nextAsset and isPlayable loads media into that controller and
 * allows or disallows play. A DisposableEffect clears the media when the view leaves composition.
 */
package com.valsatec.ui.galleryView.galleryViewContent.previewedAssetView.previewedAssetMediaView

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.valsatec.dataClasses.AssetSizeDp
import com.valsatec.dataClasses.GalleryAsset
import com.valsatec.dataClasses.GalleryAssetType
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.galleryView.galleryViewContent.previewedAssetView.previewedAssetMediaView.previewedVideoView.PreviewedVideoView

@Composable
internal fun FullSizeAssetMediaView(
    asset: GalleryAsset,
    nextAsset: GalleryAsset?,
    dp: AssetSizeDp?,
    isPlayable: Boolean,
) {
    val galleryViewModel = GalleryViewModel.LocalGalleryViewModel.current
    val exoPlayerController = galleryViewModel.exoPlayerController

    LaunchedEffect(
        asset,
        nextAsset,
        isPlayable,
    ) {
        // The next asset, when given, takes precedence over the current one for the player's media.
        val playerAsset = nextAsset ?: asset

        // When the chosen asset is not a video, the media is set to null so the player holds
        // nothing.
        if (playerAsset.type == GalleryAssetType.Video) {
            exoPlayerController.setMedia(playerAsset.uri)

            // Play starts only when no next asset is given and the caller allows it. For example,
            // if nextAsset is a video, its uri is set but play is disallowed.
            if (
                nextAsset == null
                && isPlayable
            ) {
                exoPlayerController.allowPlay()
                exoPlayerController.play()
            } else {
                exoPlayerController.disallowPlay()
            }
        } else {
            exoPlayerController.setMedia(null)
        }
    }

    // Keyed on Unit, so it is set up once per entry into composition and clears media only on
    // leaving. Changes of asset are handled by the LaunchedEffect above.
    DisposableEffect(Unit) {
        onDispose {
            exoPlayerController.setMedia(null)
        }
    }

    if (asset.type == GalleryAssetType.Image) {
        PreviewedImageView(
            uri=asset.uri,
            dp=dp,
        )
    } else {
        Box(
            modifier =
                if (dp != null) {
                    Modifier.requiredSize(dp.width, dp.height)
                } else {
                    Modifier
                },
            contentAlignment = Alignment.TopStart,
        ) {
            PreviewedVideoView(
                exoPlayerController = exoPlayerController,
                actualNumericWidthToHeightRatio = asset.actualNumericWidthToHeightRatio.toFloat(),
            )
        }
    }
}
