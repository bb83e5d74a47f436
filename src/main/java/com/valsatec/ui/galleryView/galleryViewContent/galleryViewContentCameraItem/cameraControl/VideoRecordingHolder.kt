/*
 * Holds one CameraX recording in Compose state: the handle, the running duration in ms, and
 * whether recording has really begun. isRecording turns true only after the handle is set and a
 * Status event with a non-zero duration arrives. finishRecording stops the handle and saves the
 * final duration, then animates the shown duration back to zero.
 */
package com.valsatec.ui.galleryView.galleryViewContent.galleryViewContentCameraItem.cameraControl

import androidx.camera.video.Recording
import androidx.camera.video.VideoRecordEvent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.valsatec.utils.LogFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VideoRecordingHolder(
    val scope: CoroutineScope,
    val maxVideoDurationMs: Float // milliseconds
) {

    private val log = LogFactory("VideoRecordingHolder")

    private var recording by mutableStateOf<Recording?>(null)

    var recordingDurationMs: Long by mutableLongStateOf(0)
        private set

    private var didStartRecording by mutableStateOf(false)

    /**
     * Readers recompose only when the combined flag changes.
     */
    private val isRecordingState = derivedStateOf {
        recording != null && didStartRecording
    }
    val isRecording
        get() = isRecordingState.value

    /**
     * Duration captured at stop, since recordingDurationMs is animated down to 0 afterwards;
     * compare minimums against this value.
     */
    var lastFinishedRecordingDurationMs = 0L
        private set

    fun _setRecording(value: Recording) {
        log { "setRecording(value: $value)" }
        recording = value
    }

    private val animatedRecordingDurationMs = Animatable(0, Int.VectorConverter)
    fun onVideoRecordStatusEvent(event: VideoRecordEvent.Status) {
        log {
            "onVideoRecordStatusEvent(event.recordingStats.recordedDurationNanos: ${event.recordingStats.recordedDurationNanos}) | recording: $recording"
        }

        // Events with zero recorded time, or with no handle (before _setRecording or after
        // finishRecording), change nothing.
        if (event.recordingStats.recordedDurationNanos == 0L) return
        if (recording == null) return

        didStartRecording = true

        // Integer division from ns to ms, so 1_500_000_000 ns gives 1500. A 1500f maximum then
        // stops the recording.
        recordingDurationMs = event.recordingStats.recordedDurationNanos / 1_000_000
        if (recordingDurationMs >= maxVideoDurationMs) finishRecording()
    }

    fun finishRecording() {
        log { "finishRecording()" }
        recording?.stop()
        recording = null
        didStartRecording = false
        lastFinishedRecordingDurationMs = recordingDurationMs
        // Snaps to the final value, then a 250 ms tween writes each frame back into
        // recordingDurationMs so it counts down to 0.
        scope.launch {
            animatedRecordingDurationMs.snapTo(recordingDurationMs.toInt())
            animatedRecordingDurationMs.animateTo(
                0, tween(durationMillis = 250), block = { recordingDurationMs = value.toLong() }
            )
        }
    }
}
