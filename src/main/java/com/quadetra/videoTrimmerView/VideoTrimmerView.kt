/*
 * Hosts a Compose trimming UI inside an Android View built from a React Native context and ties it
 * to a VideoTrimmerViewModel. At construction the view attaches a composition context if it has
 * none. On each composition it pushes the screen density and container size into the model and
 * exposes the model through a composition local. VideoTrimmerViewContent pins a player stage to
 * the top and trim controls to the bottom and records where each sits in window coordinates. When
 * the player surface reaches below the controls' top, it shifts the player's controls up by the
 * overlap and reports the overlap to the model.
 */
package com.quadetra.videoTrimmerView

import android.view.ViewGroup
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.compositionContext
import androidx.compose.ui.platform.findViewTreeCompositionContext
import androidx.compose.ui.unit.IntSize
import androidx.core.view.children
import com.facebook.react.bridge.ReactContext
import com.quadetra.videoTrimmerView.utils.LogFactory
import com.quadetra.videoTrimmerView.viewModel.VideoTrimmerViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.unit.dp
import com.quadetra.videoTrimmerView.ui.errorsViews.InvalidDurationErrorView
import com.quadetra.videoTrimmerView.ui.trimControls.TrimControlsView
import com.quadetra.videoTrimmerView.ui.utils.modifiers.conditional
import com.quadetra.videoTrimmerView.ui.videoPlayer.VideoPlayerView
import com.quadetra.videoTrimmerView.viewModel.VideoTrimmerError

/**
 * A Compose-backed View created with a React context; onDispose forwards teardown to the view
 * model.
 */
class VideoTrimmerView(reactContext: ReactContext) : AbstractComposeView(reactContext) {

    private val log = LogFactory("VideoTrimmerView")

    /**
     * The Composition Context of the first child of the current Activity's content view that has one,
     * used as a fallback when this view has none of its own.
     */
    private val activityCompositionContext = reactContext.currentActivity
        ?.findViewById<ViewGroup>(android.R.id.content)
        ?.children?.firstNotNullOfOrNull { it.findViewTreeCompositionContext() }


    /**
     * Attaches a Composition Context to this view manually, but only if there is not already
     * one attached to the View.
     */
    init {
        log {
            "init() | compositionContext: $compositionContext, " +
                    "findViewTreeCompositionContext(): ${findViewTreeCompositionContext()}, " +
                    "activityCompositionContext: $activityCompositionContext"
        }

        // The view's own ancestors are tried before the activity-wide fallback; if both lookups
        // return null the property stays null.
        if (compositionContext == null) {
            this.compositionContext = findViewTreeCompositionContext()
                ?: activityCompositionContext
        }
    }

    /**
     * The lambdas let the model read the React context and this view's id at the time it asks, not
     * values captured during construction.
     */
    internal val viewModel = VideoTrimmerViewModel({ reactContext }, { id })

    /** Disposes the view model */
    fun onDispose() {
        log { "onDispose()" }
        viewModel.onDispose()
    }


    /**
     * This function initializes all the Composables that will be shown in this view.
     */
    @Composable
    override fun Content() {
        // Called on every composition, so the model always converts between dp and pixels with the
        // current density.
        viewModel._setDensity(LocalDensity.current.density)

        BoxWithConstraints {
            // Constraint bounds are in pixels, giving the model the space the trimmer may occupy.
            viewModel._setContainerSizePx(IntSize(constraints.maxWidth, constraints.maxHeight))

            // Descendants can read the model through VideoTrimmerViewModel.local without it being
            // passed as a parameter.
            CompositionLocalProvider(
                VideoTrimmerViewModel.local provides viewModel
            ) {
                VideoTrimmerViewContent(viewModel)
            }
        }
    }


}

@Composable
fun VideoTrimmerViewContent(
    viewModel: VideoTrimmerViewModel
) {

    // Both positions are window coordinates written from onPlaced callbacks, so a placement change
    // recomposes and re-evaluates the overlap below.
    var videoPlayerSurfaceBottom by remember {
        mutableFloatStateOf(0f)
    }

    var trimControlsTop by remember {
        mutableFloatStateOf(0f)
    }

    // Non-zero (negative) only when the player surface reaches below the top of the trim controls
    val videoControlsExtraOffsetBottomPx =
        if (viewModel.shouldShowTrimControls && videoPlayerSurfaceBottom > trimControlsTop) {
            // The difference is negative, e.g. surface bottom 900 and controls top 820 give -80
            // pixels to lift the player's controls.
            trimControlsTop - videoPlayerSurfaceBottom
        } else {
            0f
        }

    val doVideoPlayerSurfaceAndTrimControlsOverlap = videoControlsExtraOffsetBottomPx != 0f

    // Keyed on the boolean, so the model is told only when the overlap state flips, not on every
    // pixel change.
    LaunchedEffect(doVideoPlayerSurfaceAndTrimControlsOverlap) {
        viewModel.setDoVideoPlayerSurfaceAndTrimControlsOverlap(
            doVideoPlayerSurfaceAndTrimControlsOverlap)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(viewModel.configurableStyling.wrapBackgroundColor)
    ) {

        // The error view replaces both the player stage and the trim controls.
        if (viewModel.error == VideoTrimmerError.InvalidDuration) {
            InvalidDurationErrorView()
        } else {

            // Changing the forced aspect ratio discards and recreates this subtree, including the
            // remembered placement callback.
            key(viewModel.configurableStyling.forcedPlayerStageAspectRatio) {
                // Remembered per view model, so VideoPlayerView receives a stable callback across
                // recompositions. The window bottom is compared with the controls' window top,
                // while the model receives the root-relative rectangle.
                val onPlayerSurfacePlaced = remember(viewModel) {
                    { layoutCoordinates: LayoutCoordinates ->
                        videoPlayerSurfaceBottom = layoutCoordinates.boundsInWindow().bottom
                        viewModel.setVideoPlayerSurfaceRect(layoutCoordinates.boundsInRoot())
                    }
                }

                Box(
                    modifier = Modifier
                        .wrapContentSize(
                            align = Alignment.TopCenter
                        )
                        .align(Alignment.TopCenter)
                        .conditional(viewModel.configurableStyling.forcedPlayerStageAspectRatio > 0) {
                            // Applied only for a positive ratio; otherwise the stage wraps its
                            // content.
                            aspectRatio(
                                ratio = viewModel.configurableStyling.forcedPlayerStageAspectRatio
                            )
                        }
                        .background(viewModel.configurableStyling.playerStageBackgroundColor)
                ) {
                    VideoPlayerView(
                        onPlayerSurfacePlaced = onPlayerSurfacePlaced,
                        videoControlsExtraOffsetBottomPx = videoControlsExtraOffsetBottomPx
                    )

                }
            }

            // A new lambda is created only when the overlap flag changes, letting TrimControlsView
            // read the current value through a stable reference.
            val getShouldBeHighlighted = remember(doVideoPlayerSurfaceAndTrimControlsOverlap) {
                {
                    doVideoPlayerSurfaceAndTrimControlsOverlap
                }
            }

            // The -8.dp offset lifts the controls off the bottom edge, and their placed top feeds
            // the overlap check above.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = -8.dp)
                    .onPlaced { layoutCoordinates ->
                        trimControlsTop = layoutCoordinates.boundsInWindow().top
                    }
            ) {
                TrimControlsView(
                    getShouldBeHighlighted = getShouldBeHighlighted
                )
            }

        }

    }

}
