/*
 * Lays out the video's thumbnail bitmaps side by side in a row with rounded corners. The row's
 * width is fixed by the view model rather than by its content. Each bitmap is drawn at one fixed
 * thumbnail size and cropped to fill it. The row also carries the scrubber gesture, which seeks on
 * tap or drag, and the thumbs row drag gesture.
 */
package com.quadetra.videoTrimmerView.ui.trimControls.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.quadetra.videoTrimmerView.StyleConsts
import com.quadetra.videoTrimmerView.viewModel.VideoTrimmerViewModel

@Composable
fun ThumbsRow() {
    val viewModel = VideoTrimmerViewModel.local.current

    // The gestures come after requiredWidth, so their hit area and x offsets span the full fixed
    // row width.
    val thumbRowModifier = Modifier
        .clip(shape = RoundedCornerShape(8.dp))
        .requiredWidth(viewModel.thumbsRowWidthDp.dp)
        .videoScrubberGesture()
        .thumbsRowDragGesture()

    Row(
        modifier = thumbRowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        // If the list is empty, the row draws no images but still takes its required width.
        viewModel.videoThumbsBitmaps.forEach { bitmap ->

            val imageBitmap = bitmap.asImageBitmap()

            // A null content description marks each thumbnail as decorative for accessibility
            // services.
            Image(
                bitmap = imageBitmap,
                contentDescription = null,
                modifier = Modifier.requiredSize(
                    width = StyleConsts.THUMB_WIDTH_IN_DP.dp,
                    height = StyleConsts.THUMB_HEIGHT_IN_DP.dp
                ),
                contentScale = ContentScale.Crop
            )
        }
    }
}
