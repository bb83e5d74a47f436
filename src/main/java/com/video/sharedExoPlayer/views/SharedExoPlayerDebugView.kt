/*
 * Shows a debug overlay: a centered label, nine tenths of the available width, over a black
 * background with alpha 120 of 255, that prints the reactId and both visibility flags.
 */
package com.video.sharedExoPlayer.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
internal fun SharedExoPlayerDebugView(
    reactId: String,
    shouldShowVideoPlayer: Boolean,
    shouldShowPreview: Boolean,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // The string yields two lines, reactId then both flags separated by pipes, plus a trailing
        // empty line; it is rebuilt on each recomposition.
        Text(
            "reactId: $reactId " +
                    "\nshouldShowVideoPlayer: $shouldShowVideoPlayer " +
                    "| shouldShowPreview: $shouldShowPreview | \n",
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth(0.9f)
                .background(Color(0, 0, 0, 120)),
            color = Color.White,
            fontSize = 14.sp,
        )
    }
}
