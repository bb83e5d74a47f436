/*
 * Turns taps or horizontal drags on the trim controls into video seeks: each gesture's x position
 * is mapped to a video time by the view model and passed to seekTo. When the thumbs row can scroll
 * or single frame picker mode is off, only taps seek. Otherwise a horizontal drag moves the
 * scrubber, with the player's scrubbing mode switched on for the length of the drag.
 */
package com.quadetra.videoTrimmerView.ui.trimControls.ui

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

import com.quadetra.videoTrimmerView.viewModel.VideoTrimmerViewModel

@Composable
fun Modifier.videoScrubberGesture(): Modifier {
    val viewModel = VideoTrimmerViewModel.local.current

    // Drag callbacks give only a relative delta, so it is added to the scrubber's current offset
    // to get an absolute x; for example, offset 120 plus delta 5 seeks to the time at x 125.
    val draggableState = rememberDraggableState { deltaX ->
        onDrag(viewModel, viewModel.videoScrubberOffsetX + deltaX)
    }

    val gestureModifier = if (viewModel.isThumbsRowScrollable || !viewModel.isSingleFramePickerModeOn) {
        // The Unit key keeps the same tap detector running across recompositions instead of
        // restarting it.
        Modifier.pointerInput(Unit) {
            detectTapGestures { offset ->
                onDrag(viewModel, offset.x)
            }
        }
    } else {
        // The scrubber can only be dragged in single frame picker mode when the thumbs row is fixed
        Modifier.draggable(
            state = draggableState,
            orientation = Orientation.Horizontal,
            startDragImmediately = true,
            onDragStarted = { offset ->
                viewModel.videoPlayerController.exoPlayer.setScrubbingModeEnabled(true)
                onDrag(viewModel, offset.x)
            },
            onDragStopped = {
                viewModel.videoPlayerController.exoPlayer.setScrubbingModeEnabled(false)
            }
        )
    }

    return this.then(gestureModifier)
}

/**
 * Both the tap and drag paths converge here, so both map an x position to a time in the same way.
 */
private fun onDrag(viewModel: VideoTrimmerViewModel, offsetX: Float) {
    val videoTimeMs = viewModel.getVideoTimeMsFromTrimControlsViewOffsetX(offsetX)
    viewModel.seekTo(videoTimeMs)
}
