/*
 * Shows a CameraX preview on a black background, layers the caller's content over it, and fades a
 * white overlay in while flashing. The factory builds the PreviewView, gives it the window for
 * screen flash, reports that window to the caller, attaches the controller, binds it to the
 * lifecycle owner and selects the back camera. The update block only re-sends the window. Toggling
 * isFlashing starts and ends the white flash.
 */
package com.valsatec.ui.galleryView.galleryViewContent.galleryViewContentCameraItem.ui

import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.camera.core.CameraSelector
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleOwner
import com.valsatec.utils.getWindow

@Composable
fun CameraPreviewContent(
    cameraController: LifecycleCameraController,
    lifecycleOwner: LifecycleOwner,
    onDidSetScreenFlashWindow: (window: Window) -> Unit,
    isFlashing: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit = {},
) {
    Box(
        modifier = modifier.background(Color.Black),
    ) {
        // The factory runs once per view instance, while update also runs after creation and on
        // recomposition, so onDidSetScreenFlashWindow can be called repeatedly with the same
        // window, and only when it is non-null.
        AndroidView(
            factory = { context ->
                val previewView = PreviewView(context).apply {
                    this.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                    this.setBackgroundColor(Color.Black.toArgb())
                    this.implementationMode = PreviewView.ImplementationMode.PERFORMANCE
                    this.scaleType = PreviewView.ScaleType.FILL_START
                    // Holds the display awake for as long as the preview view is attached.
                    this.keepScreenOn = true
                }

               val window = previewView.context.getWindow()

                previewView.setScreenFlashWindow(window)
                window?.let(onDidSetScreenFlashWindow)

                previewView.controller = cameraController

                cameraController.bindToLifecycle(lifecycleOwner)

                cameraController.setCameraSelector(CameraSelector.DEFAULT_BACK_CAMERA)

                previewView
            },
            // Only refreshes the screen flash window; the controller stays bound
            update = { previewView ->
                val window = previewView.context.getWindow()

                previewView.setScreenFlashWindow(window)
                window?.let(onDidSetScreenFlashWindow)

            },
            modifier = modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(32f)),
        )
        // Box children stack in order, so caller content sits above the preview and below the
        // flash overlay.
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            content()
        }

        // At full flash the overlay stays slightly translucent rather than opaque white.
        val alpha = if (isFlashing) 0.9f else 0f

        // Linear 100 ms ramp: about 50 ms after isFlashing turns true, the alpha is near 0.45.
        val alphaLayerAnimation = animateFloatAsState(
            targetValue = alpha,
            animationSpec = tween(durationMillis = 100, easing = LinearEasing)
        )

        // Once the fade-out reaches 0, the overlay leaves composition instead of being drawn fully
        // transparent.
        if (alphaLayerAnimation.value > 0f) {
            Box(
                modifier = modifier
                    .fillMaxSize()
                    .graphicsLayer { this.alpha = alphaLayerAnimation.value }
                    .background(Color.White)
            )
        }
    }
}
