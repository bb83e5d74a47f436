/*
 * Hosts a PlayerView inflated from a layout and binds it to the shared player of the controller.
 * Activity pause and resume are forwarded to the controller, which drives playback. The view is
 * created once by the factory, and on release it is unbound so the discarded view no longer holds
 * the shared player. It takes the video's aspect ratio when that ratio is usable and fills its
 * parent otherwise.
 */
package com.valsatec.ui.galleryView.galleryViewContent.previewedAssetView.previewedAssetMediaView.previewedVideoView

import android.view.LayoutInflater
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.PlayerView
import com.valsatec.R
import com.valsatec.galleryViewModel.ExoPlayerController
import com.valsatec.ui.utils.effects.UseLifecycleEffect

/**
 * The previewed video's surface, bound to the shared player. Playback pauses with the activity and
 * resumes with it.
 */
@Composable
fun PreviewedVideoView(
    exoPlayerController: ExoPlayerController,
    actualNumericWidthToHeightRatio: Float,
) {
    UseLifecycleEffect(
        name = "PreviewedVideoViewLifecycleEffect",
        onPause = { exoPlayerController.onLifecyclePause() },
        onResume = { exoPlayerController.onLifecycleResume() },
    )
    AndroidView(
        factory = { context ->
            (LayoutInflater.from(context).inflate(R.layout.exo_player_player_surface_player_view, null) as PlayerView)
                .apply { player = exoPlayerController.player }
        },
        onRelease = { it.player = null },
        modifier = if (actualNumericWidthToHeightRatio > 0f && actualNumericWidthToHeightRatio.isFinite())
            Modifier.aspectRatio(actualNumericWidthToHeightRatio) else Modifier.fillMaxSize(),
    )
}
