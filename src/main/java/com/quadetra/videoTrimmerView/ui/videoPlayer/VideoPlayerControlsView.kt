/*
 * Reads the play, lifecycle-pause and mute state from VideoPlayerController on each composition
 * and sends taps back to it through togglePlayPause and toggleMute. A transparent box the size of
 * the parent catches taps on the surface, a centered play triangle appears only while the video
 * shows as stopped, and a speaker button sits at the bottom end. The icons are drawn on a Canvas
 * from fractions of their box, so they scale with the 56 dp and 36 dp sizes.
 */
package com.quadetra.videoTrimmerView.ui.videoPlayer

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Half-transparent black sits behind both icons so the white shapes stay visible over light video
 * frames.
 */
private val CONTROL_BACKGROUND_COLOR = Color.Black.copy(alpha = 0.5f)

/**
 * The native play/pause and mute overlay over the player surface. A tap on the surface plays or
 * pauses; the round button at the bottom end mutes or unmutes. The button is moved by
 * videoControlsExtraOffsetBottomPx, negative while the trim controls overlap the surface, so it
 * stays above them.
 */
@Composable
fun VideoPlayerControlsView(
    scope: BoxScope,
    videoPlayerController: VideoPlayerController,
    areVideoPlayAndVolumeControlsEnabled: Boolean,
    videoControlsExtraOffsetBottomPx: Float,
) {
    // With the controls disabled nothing is composed, so the surface takes no taps either.
    if (!areVideoPlayAndVolumeControlsEnabled) return

    // A video paused by the activity lifecycle resumes by itself, so it keeps showing as playing.
    val showsPlaying =
        videoPlayerController.statefulPlayWhenReady || videoPlayerController.isPausedByLifecycle
    val isMuted = videoPlayerController.isMuted

    with(scope) {
        // This box is declared first, so the mute button composed after it sits on top and
        // receives its own taps.
        Box(
            modifier = Modifier
                .matchParentSize()
                .semantics { contentDescription = if (showsPlaying) "Pause" else "Play" }
                .clickable { videoPlayerController.togglePlayPause() }
        )

        // The large triangle shows only for a pause that is not caused by the lifecycle.
        if (!showsPlaying) {
            Canvas(
                Modifier
                    .align(Alignment.Center)
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(CONTROL_BACKGROUND_COLOR)
            ) { drawPlayTriangle() }
        }

        // The offset is applied before the padding, so the whole padded button moves; -40f lifts
        // it 40 px, and rounding keeps it on whole pixels.
        Canvas(
            Modifier
                .align(Alignment.BottomEnd)
                .offset { IntOffset(0, videoControlsExtraOffsetBottomPx.roundToInt()) }
                .padding(12.dp)
                .size(36.dp)
                .clip(CircleShape)
                .background(CONTROL_BACKGROUND_COLOR)
                .semantics { contentDescription = if (isMuted) "Unmute" else "Mute" }
                .clickable { videoPlayerController.toggleMute() }
        ) { drawSpeaker(isMuted) }
    }
}

/**
 * The triangle spans x from 38% to 74% with its tip at mid-height, so in a 56 dp box it is about
 * 20 dp wide.
 */
private fun DrawScope.drawPlayTriangle() {
    val w = size.width
    val h = size.height
    drawPath(
        Path().apply {
            moveTo(w * 0.38f, h * 0.28f)
            lineTo(w * 0.74f, h * 0.5f)
            lineTo(w * 0.38f, h * 0.72f)
            close()
        },
        Color.White
    )
}

/**
 * A small rectangle and a trapezoid form the speaker body in the left half; the right half shows
 * an X when muted and two bars of rising height when not.
 */
private fun DrawScope.drawSpeaker(isMuted: Boolean) {
    val w = size.width
    val h = size.height
    drawRect(Color.White, topLeft = Offset(w * 0.22f, h * 0.4f), size = Size(w * 0.14f, h * 0.2f))
    drawPath(
        Path().apply {
            moveTo(w * 0.34f, h * 0.4f)
            lineTo(w * 0.52f, h * 0.25f)
            lineTo(w * 0.52f, h * 0.75f)
            lineTo(w * 0.34f, h * 0.6f)
            close()
        },
        Color.White
    )
    if (isMuted) {
        // The stroke scales with the box: 6% of 36 dp is about 2 dp.
        val stroke = w * 0.06f
        drawLine(Color.White, Offset(w * 0.6f, h * 0.38f), Offset(w * 0.8f, h * 0.62f), stroke)
        drawLine(Color.White, Offset(w * 0.8f, h * 0.38f), Offset(w * 0.6f, h * 0.62f), stroke)
    } else {
        // The bars are 16% and 32% of the height, each centered on the middle line, so they read
        // as rising volume.
        drawRect(Color.White, topLeft = Offset(w * 0.62f, h * 0.42f), size = Size(w * 0.06f, h * 0.16f))
        drawRect(Color.White, topLeft = Offset(w * 0.74f, h * 0.34f), size = Size(w * 0.06f, h * 0.32f))
    }
}
