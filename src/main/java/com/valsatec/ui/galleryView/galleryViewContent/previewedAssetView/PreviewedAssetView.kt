/*
 * Lays out the previewed asset from the gallery view model provided through composition. When
 * nothing is previewed, it shows a primary-coloured empty square. Otherwise it shows the gesture
 * transform view hosting the full-size media, and for a video it adds controls on top. The
 * gesturing flag travels from GesturesTransformView through a callback into local state, which
 * hides the controls while a finger is down.
 */
package com.valsatec.ui.galleryView.galleryViewContent.previewedAssetView

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import com.valsatec.dataClasses.GalleryAssetType
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.galleryView.galleryViewContent.previewedAssetView.previewedAssetMediaView.FullSizeAssetMediaView
import kotlin.math.roundToInt

/**
 * The previewed asset in its crop frame, moved up by the part of it the grid has collapsed; a video
 * gets its play/pause and mute controls.
 */
@Composable
internal fun PreviewedAssetView(collapsedPx: Float, sizeDp: Dp) {
    val galleryViewModel = GalleryViewModel.LocalGalleryViewModel.current
    val asset = galleryViewModel.previewedAsset
    // The negative y moves the square up. Example: collapsedPx 120.4 shifts it up 120 px.
    val modifier = Modifier.offset { IntOffset(0, -collapsedPx.roundToInt()) }.size(sizeDp)
    if (asset == null) {
        Box(modifier.background(galleryViewModel.colors.primary))
        return
    }
    // Not keyed on the asset, so a flag left over from the previous asset carries over until the
    // next gesture ends.
    var isGesturing by remember { mutableStateOf(false) }
    Box(modifier) {
        GesturesTransformView(
            asset = asset,
            wrapSize = galleryViewModel.previewedAssetViewWrapSize,
            aspectRatio = galleryViewModel.usedAspectRatio,
            maskOpacity = galleryViewModel.previewedAssetMaskOpacity,
            shouldApplyRoundMask = galleryViewModel.shouldApplyRoundMask,
            onIsGesturingChange = { isGesturing = it },
        ) { displaySize ->
            FullSizeAssetMediaView(
                asset = asset,
                nextAsset = galleryViewModel.nextPreviewedAsset,
                dp = displaySize,
                isPlayable = true,
            )
        }
        // The controls sit outside the transform view, so they neither pan nor scale with the
        // asset.
        if (asset.type == GalleryAssetType.Video) {
            Box(Modifier.fillMaxSize()) {
                PreviewedVideoControlsView(galleryViewModel.exoPlayerController, visible = !isGesturing)
            }
        }
    }
}
