/*
 * Draws the video scrubber handle as a white bar with rounded corners. It reads its horizontal
 * position from the view model that the composition local provides. Its height is the thumbnail
 * height plus an extra fraction.
 */
package com.quadetra.videoTrimmerView.ui.trimControls.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.quadetra.videoTrimmerView.StyleConsts
import com.quadetra.videoTrimmerView.ui.trimControls.TrimControlsViewConsts
import com.quadetra.videoTrimmerView.viewModel.VideoTrimmerViewModel

/**
 * Fraction added to the thumbnail height. With 0.2, a 50 dp thumb gives a 60 dp handle.
 */
private const val SCRUBBER_HEIGHT_EXTRA_MULTIPLIER = 0.2f

@Composable
fun VideoScrubberHandleView() {
    val videoTrimmerViewModel = VideoTrimmerViewModel.local.current

    val density = LocalDensity.current

    // Translations set in graphicsLayer move only the drawn output, not the layout slot.
    Box(
        modifier = Modifier
            .graphicsLayer {
                // Lifts the handle by 5 divided by density pixels, so 2.5 px at density 2.
                translationY = -5f / density.density

                // centre the handle on the scrubber position
                translationX = videoTrimmerViewModel.videoScrubberOffsetX -
                        (TrimControlsViewConsts.SCRUBBER_WIDTH.value / 2) * density.density
            }
            .requiredSize(
                width = TrimControlsViewConsts.SCRUBBER_WIDTH,
                height = (StyleConsts.THUMB_HEIGHT_IN_DP * (1 + SCRUBBER_HEIGHT_EXTRA_MULTIPLIER)).dp
            )
            .clip(RoundedCornerShape(4.dp))
            .background(Color.White),
    )
}
