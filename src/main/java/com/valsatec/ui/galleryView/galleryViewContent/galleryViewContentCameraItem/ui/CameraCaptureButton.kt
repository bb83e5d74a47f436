/*
 * Draws the round capture button at the bottom centre of the enclosing box and turns its touches
 * into press and long-press callbacks. Each recomposition reads the recording state of the given
 * CameraControl. That state drives two 250 ms scale animations: the filled disc shrinks while the
 * ring grows. Inside the ring, an arc shows recorded time against the maximum duration, and its
 * opacity rises as recording approaches the minimum duration.
 */
package com.valsatec.ui.galleryView.galleryViewContent.galleryViewContentCameraItem.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.galleryView.galleryViewContent.galleryViewContentCameraItem.cameraControl.CameraControl
import com.valsatec.ui.utils.modifiers.detectTapsWithLongPressEnd

/**
 * Gesture handling is left to detectTapsWithLongPressEnd, which receives the three callbacks
 * together with this composable's coroutine scope.
 */
@Composable
fun BoxScope.CameraCaptureButton(
    cameraControl: CameraControl,
    onPressEnd: () -> Unit,
    onLongPressStart: () -> Unit,
    onLongPressEnd: () -> Unit,
) {

    val coroutineScope = rememberCoroutineScope()
    val densityValue = LocalDensity.current.density

    // A recording state gives a target of 0.9, so the disc shrinks to 90 percent; when recording
    // stops, it animates back to full size.
    val animatedCircleScale =
        animateFloatAsState(
            targetValue = if (cameraControl.isRecordingVideo()) 0.9f else 1f,
            animationSpec = tween(250),
        )
    // The ring scales to 1.7 while recording, which draws it past the 72 dp canvas.
    val animatedBorderScale =
        animateFloatAsState(
            targetValue = if (cameraControl.isRecordingVideo()) 1.7f else 1f,
            animationSpec = tween(250),
        )

    // Both colours come from the gallery view model found in the composition, so the caller must
    // provide it.
    val colors = GalleryViewModel.LocalGalleryViewModel.current.colors
    val circleColor = colors.universalLight
    val borderColor = colors.accent
    Canvas(
        modifier = Modifier
            .size(72.dp)
            .offset(y = (-12).dp)
            .align(Alignment.BottomCenter)
            .pointerInput(
                Unit,
                remember(
                    onPressEnd,
                    coroutineScope,
                    onLongPressStart,
                    onLongPressEnd,
                ) {
                    // Remembering the handler with the callbacks and scope as keys keeps one
                    // instance until one of those values changes.
                    PointerInputEventHandler {
                        awaitEachGesture {
                            detectTapsWithLongPressEnd(
                                scope = coroutineScope,
                                longPressTimeoutMs = 200,
                                onPressEnd = onPressEnd,
                                onLongPressStart = onLongPressStart,
                                onLongPressEnd = onLongPressEnd,
                            )
                        }
                    }
                }
            )
    ) {

        // Border widths are converted from dp to pixels by hand with the density captured outside
        // the draw scope.
        val outerBorderWidth = 2 * densityValue
        val innerBorderWidth = 4 * densityValue
        val strokeWidth = innerBorderWidth

        run {
            val scale = animatedCircleScale.value
            val width = size.width
            scale(scale) {
                // At density 2 the canvas is 144 px wide, so the radius is (144 - 4 - 8) / 2 = 66
                // px before scaling, leaving a gap inside the ring.
                val radius = (width - (outerBorderWidth * 2) - (innerBorderWidth * 2)) / 2
                drawCircle(
                    color = circleColor,
                    radius = radius
                )
            }
        }
        run {
            val scale = animatedBorderScale.value
            val width = size.width
            scale(scale) {
                // Subtracting one stroke width keeps the whole stroke inside the canvas; at
                // density 2 the radius is (144 - 8) / 2 = 68 px.
                val radius = (width - innerBorderWidth) / 2
                drawCircle(
                    color = circleColor,
                    radius = radius,
                    style = Stroke(
                        width = strokeWidth,
                        cap = StrokeCap.Round
                    )
                )

                /**
                 * recording progress
                 */

                val maxDuration = cameraControl.maxVideoRecordingDurationMs
                val minDuration = cameraControl.minVideoRecordingDurationMs
                val currentDuration = cameraControl.currentRecordingDurationMs

                // The quotient is the fraction of the arc to draw, and it is multiplied by 360
                // below.
                val sweepAngle = (currentDuration / maxDuration).toFloat()
                // A quotient of 0 gives an alpha of 0.3, and a quotient of 0.7 or more gives 1, so
                // the arc brightens as the minimum duration nears.
                val alpha = (currentDuration / minDuration)
                    .toFloat()
                    .coerceAtMost(1 - 0.3f) + 0.3f

                // Arcs start at three o'clock, so turning by -90 degrees starts this one at twelve
                // o'clock and sweeps clockwise. The top-left offset of half a stroke with a size
                // of twice the radius puts the arc exactly on the ring.
                rotate(degrees = -90f) {
                    drawArc(
                        color = borderColor,
                        startAngle = 0f,
                        sweepAngle = sweepAngle * 360f,
                        useCenter = false,
                        topLeft = Offset(x = strokeWidth / 2, y = strokeWidth / 2),
                        size = Size(
                            width = radius * 2,
                            height = radius * 2,
                        ),
                        style = Stroke(
                            width = strokeWidth,
                            cap = StrokeCap.Square
                        ),
                        alpha = alpha,
                    )
                }
            }
        }
    }
}
