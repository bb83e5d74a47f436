/*
 * Draws the player and its preview image layered in one full-size box. A remembered flag keeps the
 * preview above the video until the player reports its first rendered frame, and shows it again
 * when the player view is disposed. When the slot is inactive, only the preview is drawn.
 */
package com.video.sharedExoPlayer.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.video.sharedExoPlayer.viewModel.SharedExoPlayerViewModel

/**
 * Shown in log tags until a real React id is assigned.
 */
const val REACT_ID_NOT_SET_YET = "not set yet"

@Composable
internal fun SharedExoPlayerViewContent(
    shouldForceTextureView: Boolean,
    previewUri: String,
    isActive: Boolean,
    videoResizeMode: Int,
    previewContentScale: ContentScale,
    subtitleParams: SharedExoPlayerSubtitlesParams,
    reactId: String,
) {
    // Starts true so the preview covers the player until a frame arrives.
    val isPreviewVisible = remember { mutableStateOf(true) }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Both layers share this modifier, so they fill the same bounds and overlap exactly.
        val modifier = remember { Modifier.matchParentSize() }
        if (isActive) {
            // Every active slot gets the single player held statically on
            // SharedExoPlayerViewModel, tagged with this view's React id.
            SharedExoPlayerPlayerView(
                inflateView = shouldForceTextureView,
                player = SharedExoPlayerViewModel.exoPlayer,
                modifier = modifier,
                holderReactId = reactId,
                resizeMode = videoResizeMode,
                subtitleParams = subtitleParams,
                onRenderedFirstFrame = remember { { isPreviewVisible.value = false } },
                onDispose = remember { { isPreviewVisible.value = true } },
            )
        }
        // When active and no frame has rendered yet, both layers are drawn and the image, emitted
        // later, sits on top. After the first frame, only the player is drawn.
        if (isPreviewVisible.value || !isActive) {
            SharedExoPlayerImageView(
                previewUri = previewUri,
                contentScale = previewContentScale,
                modifier = modifier,
            )
        }
    }
}
