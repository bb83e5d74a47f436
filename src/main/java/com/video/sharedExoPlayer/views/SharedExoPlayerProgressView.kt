/*
 * Defines a progress composable with an empty body, plus a Compose preview that calls it with
 * fixed values.
 */
package com.video.sharedExoPlayer.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

// Draws nothing.
@Composable
fun SharedExoPlayerProgressView(progress: Long, enabled: Boolean) {
}

@Composable
@Preview
fun SharedExoPlayerProgressViewPreview() {
    SharedExoPlayerProgressView(20, false)
}
