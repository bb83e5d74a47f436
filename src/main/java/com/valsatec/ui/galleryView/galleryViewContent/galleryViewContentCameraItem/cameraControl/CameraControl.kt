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
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

/**
 * Random UUID keeps names distinct; null directory means the default temp directory.
 */
private fun createTemporaryFile(name: String) = File.createTempFile("camera_temp_file_${name}_${UUID.randomUUID()}", ".jpg", null)

/**
 * The camera of the camera sheet: photos go to a temporary file, videos to the device's gallery
 * (MediaStore). A video shorter than the minimum is deleted and reported through onTooShort.
 */
class CameraControl(
    private val context: Context,
    val minVideoRecordingDurationMs: Float,
    val maxVideoRecordingDurationMs: Float,
    scope: CoroutineScope,
) {
    private val log = LogFactory("CameraControl")

    val cameraController = LifecycleCameraController(context).apply {
        setEnabledUseCases(CameraController.IMAGE_CAPTURE or CameraController.VIDEO_CAPTURE)
    }

    private val videoRecordingHolder = VideoRecordingHolder(scope, maxVideoRecordingDurationMs)

    fun isRecordingVideo() = videoRecordingHolder.isRecording

    val currentRecordingDurationMs: Long
        get() = videoRecordingHolder.recordingDurationMs

    fun takePicture(onCaptured: (Uri) -> Unit, onError: () -> Unit) {
        val file = createTemporaryFile("photo")
        log { "takePicture() | file: $file" }
        cameraController.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    onCaptured(Uri.fromFile(file))
                }

                override fun onError(exception: ImageCaptureException) {
                    log { "takePicture() | error: $exception" }
                    onError()
                }
            },
        )
    }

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
                    if (!event.hasError() && videoRecordingHolder.lastFinishedRecordingDurationMs >= minVideoRecordingDurationMs) {
                        onRecorded(event.outputResults)
                    } else {
                        event.outputResults.outputUri.takeIf { it != Uri.EMPTY }?.let { context.contentResolver.delete(it, null, null) }
                        onTooShort()
                    }
                }
            }
        }
        videoRecordingHolder._setRecording(recording)
    }

    fun stopRecording() {
        videoRecordingHolder.finishRecording()
    }
}
