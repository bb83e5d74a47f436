/*
 * Wraps a CameraX controller that takes both photos and videos and saves each one to the
 * MediaStore gallery collections. For video, Status events go to VideoRecordingHolder, which
 * tracks the running duration and stops the recording at the maximum. On Finalize, the file is
 * kept or deleted based on the duration the holder saved when it stopped.
 */
package com.valsatec.ui.galleryView.galleryViewContent.galleryViewContentCameraItem.cameraControl

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.OutputResults
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.video.AudioConfig
import androidx.core.content.ContextCompat
import com.valsatec.utils.LogFactory
import kotlinx.coroutines.CoroutineScope

/**
 * The camera of the camera sheet: photos and videos go to the device's gallery (MediaStore).
 * A video shorter than the minimum is deleted and reported through onTooShort.
 */
class CameraControl(
    private val context: Context,
    val minVideoRecordingDurationMs: Float,
    val maxVideoRecordingDurationMs: Float,
    scope: CoroutineScope,
) {
    private val log = LogFactory("CameraControl")

    /**
     * Both use cases are enabled so this one controller serves takePicture and startRecording.
     */
    val cameraController = LifecycleCameraController(context).apply {
        setEnabledUseCases(CameraController.IMAGE_CAPTURE or CameraController.VIDEO_CAPTURE)
    }

    /**
     * The holder stops the recording on its own once maxVideoRecordingDurationMs is reached.
     */
    private val videoRecordingHolder = VideoRecordingHolder(scope, maxVideoRecordingDurationMs)

    fun isRecordingVideo() = videoRecordingHolder.isRecording

    val currentRecordingDurationMs: Long
        get() = videoRecordingHolder.recordingDurationMs

    /**
     * Saves a JPEG named by the current time in ms, with callbacks on the main thread. onError
     * runs on a capture failure and also when no saved Uri is reported.
     */
    fun takePicture(onCaptured: (Uri) -> Unit, onError: () -> Unit) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "photo_${System.currentTimeMillis()}")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        }
        log { "takePicture() | values: $values" }
        cameraController.takePicture(
            ImageCapture.OutputFileOptions.Builder(context.contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values).build(),
            ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    outputFileResults.savedUri?.let(onCaptured) ?: onError()
                }

                override fun onError(exception: ImageCaptureException) {
                    log { "takePicture() | error: $exception" }
                    onError()
                }
            },
        )
    }

    /**
     * Recording with withAudio = true needs the RECORD_AUDIO permission already granted.
     */
    @SuppressLint("MissingPermission")
    fun startRecording(withAudio: Boolean, onRecorded: (OutputResults) -> Unit, onTooShort: () -> Unit) {
        val options = MediaStoreOutputOptions.Builder(context.contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            .setContentValues(ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, "video_${System.currentTimeMillis()}")
                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            })
            .build()
        val recording = cameraController.startRecording(
            options, AudioConfig.create(withAudio), ContextCompat.getMainExecutor(context),
        ) { event ->
            when (event) {
                is VideoRecordEvent.Status -> videoRecordingHolder.onVideoRecordStatusEvent(event)
                is VideoRecordEvent.Finalize -> {
                    log { "recording finalized | error: ${event.error}, duration: ${videoRecordingHolder.lastFinishedRecordingDurationMs}" }
                    // The video is kept only if it finalized without error and reached the
                    // minimum; for example, 800 ms against a 1000f minimum is deleted. Every other
                    // outcome, errors included, calls onTooShort.
                    if (!event.hasError() && videoRecordingHolder.lastFinishedRecordingDurationMs >= minVideoRecordingDurationMs) {
                        onRecorded(event.outputResults)
                    } else {
                        // Uri.EMPTY means no output row exists, so there is nothing to delete.
                        event.outputResults.outputUri.takeIf { it != Uri.EMPTY }?.let { context.contentResolver.delete(it, null, null) }
                        onTooShort()
                    }
                }
            }
        }
        // Until this handle is set, the holder ignores status events.
        videoRecordingHolder._setRecording(recording)
    }

    fun stopRecording() {
        videoRecordingHolder.finishRecording()
    }
}
