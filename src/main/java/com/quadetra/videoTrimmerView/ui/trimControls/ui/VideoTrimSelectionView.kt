/*
 * Draws a trim-range overlay over the thumbnail row and lets the user drag two handles to set the
 * range. VideoTrimSelectionView reads the shared VideoTrimmerViewModel, dims the whole row, clears
 * the span between the left and right handle offsets, and places one TrimHandle at each edge. Each
 * TrimHandle keeps its own running drag position, clamps it to the min and max the view model
 * gives, and writes it back through a setter, so the handle and the cleared span both follow the
 * view model's offsets. Tapping a handle seeks the player, and a drag keeps the player in
 * scrubbing mode until it stops, then emits the time-change event to JS.
 */
package com.quadetra.videoTrimmerView.ui.trimControls.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.center
import androidx.compose.ui.unit.dp

import com.quadetra.videoTrimmerView.ui.utils.useDidMeetCondition
import com.quadetra.videoTrimmerView.viewModel.VideoTrimmerViewModel

/**
 * Handle touch area width in dp; the handle is centred on its offset by shifting it left by half
 * of this, converted to pixels.
 */
private const val TRIM_HANDLE_WIDTH = 60f
/**
 * Added to 1 to scale the handle bar's height, so -0.5 draws the bar at half the row height.
 */
private const val TRIM_HANDLE_HEIGHT_EXTRA_MULTIPLIER = -0.5f
/**
 * The visible bar is the touch area's width divided by this, so a 60dp touch area shows a 6dp-wide
 * bar.
 */
private const val TRIM_HANDLE_TOUCH_AREA_WIDTH_INCREASE_MULTIPLIER = 10f

@Composable
fun VideoTrimSelectionView() {
    val viewModel = VideoTrimmerViewModel.local.current

    // In single-frame picker mode neither the overlay nor the handles are shown.
    if (viewModel.isSingleFramePickerModeOn) return

    val density = LocalDensity.current.density

    Box(
        Modifier.requiredSize(
            width = viewModel.thumbsRowWidthDp.dp,
            height = (50.dp)
        )
    ) {
        // Alpha below 1 renders the canvas into its own layer, so BlendMode.Clear only clears this overlay
        Canvas(
            Modifier
                .fillMaxSize()
                .graphicsLayer { alpha = 0.99f }
                .clip(RoundedCornerShape(8.dp))
        ) {

            // The whole row is dimmed first; the Clear draw below only removes paint already in
            // the layer, so this order is required.
            drawRect(Color.Black.copy(alpha = 0.75f))

            // Handle offsets are used as pixel x positions in this DrawScope, with no dp
            // conversion.
            val selectedRegionTopLeft = Offset(
                x = viewModel.trimLeftHandleOffsetX,
                y = 0f
            )

            // Width is the distance between the two handle offsets, so the cleared span runs
            // exactly from one handle's centre to the other's.
            val selectionSize =
                Size(
                    width = viewModel.trimRightHandleOffsetX - viewModel.trimLeftHandleOffsetX,
                    height = size.height
                )

            // Scaled by density so the cleared corners match the 8dp clip on the canvas.
            val cornerRadius = CornerRadius(8f * density)

            // Create the selection effect - clear the selected region to show the video
            drawRoundRect(
                topLeft = selectedRegionTopLeft,
                size = selectionSize,
                cornerRadius = cornerRadius,
                color = Color.Transparent,
                blendMode = BlendMode.Clear // This punches a hole in the overlay to show the video underneath
            )

            // Draw a white border around the selected region
            drawRoundRect(
                topLeft = selectedRegionTopLeft,
                size = selectionSize,
                cornerRadius = cornerRadius,
                color = Color.White,
                style = Stroke(
                    width = 1f * density
                )
            )
        }

        Box(Modifier.fillMaxSize()) {
            // The left handle starts at its minimum allowed offset, so the initial range begins at
            // the left limit.
            TrimHandle(
                offsetXProvider = { viewModel.trimLeftHandleOffsetX },
                initialOffsetXProvider = { viewModel.minTrimLeftHandleOffsetX },
                minOffsetXProvider = { viewModel.minTrimLeftHandleOffsetX },
                maxOffsetXProvider = { viewModel.maxTrimLeftHandleOffsetX },
                onOffsetXChanged = { newOffsetX ->
                    viewModel._setTrimLeftHandleOffsetX(newOffsetX, false)
                },
                onTap = {
                    viewModel.run {
                        // The handle's left edge sits at offset minus half its width, so offset
                        // minus prevMidX is the tap's x within the row; with density 2, offset 200
                        // and a tap at x 70, prevMidX is 60 - 70 = -10 and 200 + 10 = 210, which
                        // is 140 + 70.
                        seekTo(getVideoTimeMsFromTrimControlsViewOffsetX(trimLeftHandleOffsetX - it))
                    }
                },
                viewModel = viewModel
            )
            // The right handle starts at its maximum allowed offset, so the initial selection
            // spans the full allowed range.
            TrimHandle(
                offsetXProvider = { viewModel.trimRightHandleOffsetX },
                initialOffsetXProvider = { viewModel.maxTrimRightHandleOffsetX },
                minOffsetXProvider = { viewModel.minTrimRightHandleOffsetX },
                maxOffsetXProvider = { viewModel.maxTrimRightHandleOffsetX },
                onOffsetXChanged = { newOffsetX ->
                    viewModel._setTrimRightHandleOffsetX(newOffsetX, false)
                },
                onTap = {
                    viewModel.run {
                        seekTo(getVideoTimeMsFromTrimControlsViewOffsetX(trimRightHandleOffsetX - it))
                    }
                },
                viewModel = viewModel
            )
        }
    }
}

@Composable
private fun TrimHandle(
    offsetXProvider: () -> Float,
    initialOffsetXProvider: () -> Float,
    minOffsetXProvider: () -> Float,
    maxOffsetXProvider: () -> Float,
    onOffsetXChanged: (newOffsetX: Float) -> Unit,
    onTap: (prevMidX: Float) -> Unit,
    viewModel: VideoTrimmerViewModel
) {
    // Nothing is composed until useDidMeetCondition reports the condition, here that the initial
    // offset is a number; localOffsetX below is seeded only once, so seeding it from NaN would
    // break later drags.
    if (!useDidMeetCondition { !initialOffsetXProvider().isNaN() }) return

    var localOffsetX by remember { mutableFloatStateOf(initialOffsetXProvider()) }

    val draggableState = rememberDraggableState {
        // localOffsetX collects raw drag deltas unclamped, and only the reported value is clamped,
        // so dragging past a limit and back has to undo the overshoot before the handle moves
        // again.
        localOffsetX += it
        onOffsetXChanged(
            localOffsetX.coerceIn(
                minOffsetXProvider(), maxOffsetXProvider()
            )
        )
    }

    val density = LocalDensity.current

    // The row is 50dp tall, so the touch box fills the row's height.
    val actualSize = DpSize(TRIM_HANDLE_WIDTH.dp, 50.dp)

    Box(
        Modifier
            .graphicsLayer { translationX = offsetXProvider() - density.density * (TRIM_HANDLE_WIDTH / 2f) }
            .requiredSize(actualSize)
            .drawBehind {

                // With a 60dp-wide, 50dp-tall box, the bar is 6dp wide and 25dp tall.
                val handleSize =
                    Size(
                        width = size.width / TRIM_HANDLE_TOUCH_AREA_WIDTH_INCREASE_MULTIPLIER,
                        height = size.height * (1 + TRIM_HANDLE_HEIGHT_EXTRA_MULTIPLIER)
                    )

                val halfSize = handleSize / 2f

                val halfSizeOffset = Offset(
                    x = halfSize.width,
                    y = halfSize.height
                )

                // The bar's top-left is the box centre minus half the bar size, which centres the
                // bar in the touch area.
                with(size.center) {
                    drawRoundRect(
                        color = Color.White,
                        topLeft = Offset(x, y) - halfSizeOffset,
                        size = handleSize,
                        cornerRadius = CornerRadius(6f)
                    )
                }
            }
            .pointerInput(Unit) {
                detectTapGestures {
                    // Passes the box centre in pixels minus the tap x, which is positive for taps
                    // left of centre; the callers turn it back into a row position.
                    onTap((actualSize.center.x.value * density.density) - it.x)
                }
            }
            .draggable(
                state = draggableState,
                orientation = Orientation.Horizontal,
                startDragImmediately = false,
                onDragStarted = {
                    localOffsetX =
                        offsetXProvider().coerceIn(
                            minOffsetXProvider(),
                            maxOffsetXProvider()
                        )
                    viewModel.videoPlayerController.exoPlayer.setScrubbingModeEnabled(true)
                },
                onDragStopped = {
                    viewModel.videoPlayerController.exoPlayer.setScrubbingModeEnabled(false)

                    viewModel.emitExposedTimeChangedEventToJs()
                }
            )
    )
}
