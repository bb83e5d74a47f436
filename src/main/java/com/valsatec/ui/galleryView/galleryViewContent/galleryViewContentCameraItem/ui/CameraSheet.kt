/*
 * Shows the camera in a modal sheet and turns capture-button gestures into CameraControl calls: a
 * press end takes a picture, a long press starts a recording and its release stops it. Results go
 * to the optional callbacks and then to close(), which hides the sheet and calls onClosed only
 * after the hide finishes. isFlashing is on from the shutter until the picture or an error comes
 * back, and the preview reads it.
 */
package com.valsatec.ui.galleryView.galleryViewContent.galleryViewContentCameraItem.ui

import android.net.Uri
import android.widget.Toast
import androidx.camera.video.OutputResults
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.galleryView.galleryViewContent.galleryViewContentCameraItem.cameraControl.CameraControl
import kotlinx.coroutines.launch

/**
 * A bottom sheet with the back camera's preview: a tap on the capture button takes a photo, a long
 * press records a video while held (when [allowVideo]). Either closes the sheet once delivered; a
 * video shorter than the minimum shows [minVideoDurationToastText] instead. The stacked thumbnails
 * button closes it too.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CameraSheet(
    sheetState: SheetState,
    allowVideo: Boolean,
    sheetWidth: Float,
    sheetHeight: Float,
    minVideoDurationToastText: String,
    onCaptured: ((Uri) -> Unit)?,
    onRecorded: ((OutputResults) -> Unit)?,
    onClosed: () -> Unit,
) {
    val galleryViewModel = GalleryViewModel.LocalGalleryViewModel.current
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    // Built once through remember with the view model's duration limits and this scope, so the
    // controller and recording state outlive recompositions.
    val cameraControl = remember {
        CameraControl(
            context,
            galleryViewModel.minVideoRecordingDurationMs,
            galleryViewModel.maxVideoRecordingDurationMs,
            scope,
        )
    }
    var isFlashing by remember { mutableStateOf(false) }
    // The hide runs in a coroutine and invokeOnCompletion calls onClosed when it ends, so the
    // sheet animates out before the caller drops it; the trailing Unit makes close a () -> Unit
    // for onClick.
    val close = { scope.launch { sheetState.hide() }.invokeOnCompletion { onClosed() }; Unit }

    // A swipe or outside tap reports straight to onClosed without going through close().
    ModalBottomSheet(
        onDismissRequest = onClosed,
        sheetState = sheetState,
        containerColor = Color.Black,
        dragHandle = null,
    ) {
        CameraPreviewContent(
            cameraController = cameraControl.cameraController,
            lifecycleOwner = lifecycleOwner,
            onDidSetScreenFlashWindow = {},
            isFlashing = isFlashing,
            modifier = Modifier.size(
                width = with(density) { sheetWidth.toDp() },
                height = with(density) { sheetHeight.toDp() },
            ),
        ) {
            // isFlashing is cleared on both success and error, so a failed shot doesn't leave the
            // flash on.
            CameraCaptureButton(
                cameraControl = cameraControl,
                onPressEnd = {
                    isFlashing = true
                    cameraControl.takePicture(
                        onCaptured = { uri ->
                            isFlashing = false
                            onCaptured?.invoke(uri)
                            close()
                        },
                        onError = { isFlashing = false },
                    )
                },
                onLongPressStart = {
                    if (allowVideo) {
                        // With allowVideo false, a long press starts nothing and its release stops
                        // nothing; a too-short video only shows the toast and leaves the sheet
                        // open.
                        cameraControl.startRecording(
                            withAudio = true,
                            onRecorded = { results ->
                                onRecorded?.invoke(results)
                                close()
                            },
                            onTooShort = {
                                Toast.makeText(context, minVideoDurationToastText, Toast.LENGTH_SHORT).show()
                            },
                        )
                    }
                },
                onLongPressEnd = { if (allowVideo) cameraControl.stopRecording() },
            )
            Box(Modifier.align(Alignment.BottomStart).padding(start = 24.dp, bottom = 24.dp)) {
                // Disabled while recording, so this button can't close the sheet mid-video.
                FancyCloseCameraButton(enabled = !cameraControl.isRecordingVideo(), onClick = close)
            }
        }
    }
}
