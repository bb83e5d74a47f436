/*
 * Renders the trimmer's video preview, reading the player controller and styling from the view
 * model supplied through a composition local. An outer box takes its size from a forced aspect
 * ratio or from the video's size, clips and colours the frame, and reports its bounds to the
 * model. An inner box scales the player surface with the configured content scale, and the
 * controls are drawn over it. While the surface should stay covered, it is transparent, its
 * placement is not reported and the play and volume controls are off.
 */
package com.quadetra.videoTrimmerView.ui.videoPlayer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.unit.dp
import androidx.media3.ui.compose.PlayerSurface
import androidx.media3.ui.compose.modifiers.resizeWithContentScale
import androidx.media3.ui.compose.state.rememberPresentationState

import com.quadetra.videoTrimmerView.ui.utils.modifiers.conditionalWithElse
import com.quadetra.videoTrimmerView.viewModel.VideoTrimmerViewModel

@Composable
fun BoxScope.VideoPlayerView(
    onPlayerSurfacePlaced: (LayoutCoordinates) -> Unit,
    videoControlsExtraOffsetBottomPx: Float,
) {
    // The model comes from the composition local, so this composable has to run under a provider
    // for it.
    val model: VideoTrimmerViewModel = VideoTrimmerViewModel.local.current
    val videoPlayerController = model.videoPlayerController
    videoPlayerController.useSyncPlayWithLifecycle()
    val configurableStyling = model.configurableStyling
    // The presentation state gives the video size in dp, which is null until it is known, and says
    // whether the surface should stay covered.
    val presentationState = rememberPresentationState(
        videoPlayerController.exoPlayer,
        keepContentOnReset = false
    )
    // Keying on these three values makes Compose treat the subtree as new whenever the forced
    // ratio, the scale config or the video size changes, so state remembered inside it is dropped.
    key(
        configurableStyling.forcedPlayerViewAspectRatio,
        configurableStyling.playerSurfaceContentScaleConfig,
        presentationState.videoSizeDp
    ) {
        // BoxWithConstraints exposes the constraints that the content scale config reads below.
        BoxWithConstraints(
            modifier = Modifier
                .conditionalWithElse(
                    configurableStyling.forcedPlayerViewAspectRatio > 0f,
                    {
                        resizeWithContentScale(
                            ContentScale.Fit,
                            presentationState.videoSizeDp
                        )
                    },
                    {
                        aspectRatio(configurableStyling.forcedPlayerViewAspectRatio)
                    },
                )
                .align(Alignment.TopCenter)
                .clip(RoundedCornerShape(configurableStyling.playerViewBorderRadius.dp))
                .background(configurableStyling.playerViewBackgroundColor)
                .onPlaced { coordinates -> model.setVideoPlayerViewRect(coordinates.boundsInRoot()) }
        ) {
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .resizeWithContentScale(
                        configurableStyling.playerSurfaceContentScaleConfig.getContentScale(
                            presentationState.videoSizeDp ?: Size.Zero,
                            constraints
                        ),
                        presentationState.videoSizeDp
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                PlayerSurface(
                    player = videoPlayerController.exoPlayer,
                    modifier = Modifier
                        .fillMaxSize()
                        .onPlaced { coordinates ->
                            if (!presentationState.coverSurface) {
                                onPlayerSurfacePlaced(coordinates)
                            }
                        }
                        .clip(RoundedCornerShape(configurableStyling.playerSurfaceBorderRadius.dp))
                        .background(configurableStyling.playerSurfaceBackgroundColor)
                        .graphicsLayer {
                            // Alpha hides the surface without removing it from composition.
                            alpha = if (presentationState.coverSurface) {
                                // keep the surface hidden while it should be covered
                                0f
                            } else 1f
                        }
                )

                // Passing the inner box's scope lets the controls align within the scaled surface
                // area, and they stay disabled while the surface is covered even when the model
                // enables them.
                VideoPlayerControlsView(
                    scope = this,
                    videoPlayerController = videoPlayerController,
                    areVideoPlayAndVolumeControlsEnabled = model.areVideoPlayAndVolumeControlsEnabled && !presentationState.coverSurface,
                    videoControlsExtraOffsetBottomPx = videoControlsExtraOffsetBottomPx
                )
            }
        }
    }
}
