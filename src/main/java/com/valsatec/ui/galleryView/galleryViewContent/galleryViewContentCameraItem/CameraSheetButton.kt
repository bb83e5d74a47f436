package com.valsatec.ui.galleryView.galleryViewContent.galleryViewContentCameraItem

import android.Manifest
import android.net.Uri
import androidx.activity.compose.LocalActivity
import androidx.camera.video.OutputResults
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import com.valsatec.R
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.utils.galleryGenericLog
import com.valsatec.ui.galleryView.galleryViewContent.galleryViewContentCameraItem.ui.CameraSheet
import com.valsatec.ui.theme.withCoercedFontScaleForNonText
import com.valsatec.utils.openAppSettings
import com.valsatec.utils.rememberPermissionsState

/**
 * CameraSheetButton is a composable button that opens a camera bottom sheet when clicked.
 * It handles:
 * - Permission requests for CAMERA and RECORD_AUDIO
 * - Opening app settings when a permission rationale should be shown
 * - Displaying the camera sheet via [CameraSheet] composable
 *
 * @param modifier Composable modifier applied to the outer Box container of the button.
 * Use this to customize the **layout, size or padding** of the button itself.
 *
 * @param contentModifier Composable modifier passed to the content inside the button.
 * Use this to customize the **appearance or behavior of the content**.
 *
 * @param onOpen Callback invoked when the camera sheet is opened.
 *
 * @param onDismissed Callback invoked when the camera sheet is dismissed.
 *
 * @param enabled Whether the button is enabled. If false, the button is visually dimmed and cannot be clicked.
 *
 * @param allowVideo Whether video recording is allowed alongside photo capture.
 *
 * @param sheetWidth Width of the camera sheet.
 *
 * @param sheetHeight Height of the camera sheet.
 *
 * @param onCaptured Callback invoked when a photo is captured. Receives the URI of the captured image.
 *
 * @param onRecorded Callback invoked when a video is recorded. Receives the [OutputResults] of the recording.
 *
 * @param content Composable lambda defining the button content. By default, it shows a [Icon]
 * using the camera drawable. The content receives the [contentModifier].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CameraSheetButton(
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    onOpen: (() -> Unit)? = null,
    onDismissed: (() -> Unit)? = null,
    enabled: Boolean = true,
    allowVideo: Boolean,
    sheetWidth: Float,
    sheetHeight: Float,
    onCaptured: ((Uri) -> Unit)? = null,
    onRecorded: ((OutputResults) -> Unit)? = null,
    content: @Composable (BoxScope.(Modifier) -> Unit) = {
        Icon(
            painter = painterResource(R.drawable.camera),
            contentDescription = "Camera Icon",
            tint = GalleryViewModel.LocalGalleryViewModel.current.colors.universalLight,
            modifier = Modifier.size(40.withCoercedFontScaleForNonText())
        )
    },
) {
    // The sheet skips the half-expanded state and opens fully.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // This uses remember rather than rememberSaveable, so an open sheet is lost when the
    // composition is recreated.
    val showSheet = remember { mutableStateOf(false) }

    // Both permissions are requested even when allowVideo is false.
    val permissions = listOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )
    // Keyed on onOpen so a new callback is used; showSheet is the same remembered state object on
    // every recomposition.
    val onPermissionResult = remember(onOpen) {
        { areGranted: Boolean, shouldShowRationale: Boolean ->
            galleryGenericLog { "after permissions request | areGranted: $areGranted, shouldShowRationale: $shouldShowRationale" }
            // A denied result does nothing, so the sheet opens only once every permission is
            // granted.
            if (areGranted) { displaySheet(onOpen, showSheet) }
        }
    }
    val permissionsState = rememberPermissionsState(permissions, onPermissionResult)

    val activity = LocalActivity.current

    val galleryViewModel = GalleryViewModel.LocalGalleryViewModel.current

    // Three outcomes: all granted opens the sheet, no rationale requested launches the system
    // request, and a rationale sends the user to app settings instead of asking again.
    val onClick = remember(permissionsState, activity, onOpen) {{
        if (permissionsState.allPermissionsGranted) {
            displaySheet(onOpen, showSheet)
        } else if (!permissionsState.shouldShowRationale) {
            permissionsState.launchMultiplePermissionRequest()
        } else {
            // LocalActivity can be null, and then a click in the rationale state does nothing.
            if (activity != null) {
                openAppSettings(activity)
            }
        }
    }}

    Box(
        modifier = modifier
            .background(galleryViewModel.colors.primary)
            .alpha(if (enabled) 1.0f else 0.6f)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        content.invoke(this, contentModifier)

        // CameraSheet is in the composition only while showSheet is true, so closing it drops its
        // internal state.
        if (showSheet.value) {
            val minVideoDurationToastText = galleryViewModel.translations.minVideoDurationToastText

            CameraSheet(
                sheetState = sheetState,
                allowVideo = allowVideo,
                sheetWidth = sheetWidth,
                sheetHeight = sheetHeight,
                minVideoDurationToastText = minVideoDurationToastText,
                onCaptured = onCaptured,
                onRecorded = onRecorded,
                onClosed = remember(onDismissed) {{
                    // The sheet is hidden before onDismissed runs, so the callback already sees it
                    // closed.
                    showSheet.value = false
                    onDismissed?.invoke()
                }}
            )
        }
    }
}

private fun displaySheet(
    onOpen: (() -> Unit)?,
    showSheet: MutableState<Boolean>,
) {
    // The state is set before onOpen runs, so the callback already sees the sheet as shown.
    showSheet.value = true
    onOpen?.invoke()
}
