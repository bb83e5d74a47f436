/*
 * Shows what the gallery displays when it has no assets, picking one of three states from the
 * media-permission state and the view model's fetch flag. With access granted, it shows a spinner
 * while assets load, then a camera trigger; without access, it shows a message and one button. The
 * permission helper gets `populateAllAssetsMap` as its callback, and opening or closing the camera
 * sheet calls the same reload. Every string and colour comes from the view model read through a
 * composition local, which an enclosing composition has to provide.
 */
package com.valsatec.ui.galleryView

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.valsatec.galleryContentResolver.PermissionsHelper
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.galleryView.galleryViewContent.galleryViewContentCameraItem.CameraSheetButton
import com.valsatec.ui.theme.withCoercedFontScaleForText
import com.valsatec.utils.useOpenAppSettings

@Composable
fun EmptyGalleryView() {
    val galleryViewModel = GalleryViewModel.LocalGalleryViewModel.current
    val isFetchingAllAssets = galleryViewModel.isFetchingAllAssets
    val openAppSettings = useOpenAppSettings()
    // The trailing lambda is the callback the helper receives, so whenever the helper invokes it,
    // the asset map is rebuilt and `isFetchingAllAssets` can drive the spinner below.
    val mediaAccessPermissionsState = PermissionsHelper.useMediaAccessPermissionsState {
        galleryViewModel.populateAllAssetsMap()
    }
    val shouldShowPermissionRationale = mediaAccessPermissionsState.shouldShowRationale

    Box(
        Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The spinner shows only when permissions are granted and a fetch is running. The camera
        // button shows when permissions are granted and no fetch is running. Any missing
        // permission falls to the prompt column.
        if (mediaAccessPermissionsState.allPermissionsGranted) {
            if (isFetchingAllAssets) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = galleryViewModel.colors.universalLight
                )
            } else {
                // Any new photo or video reloads the assets so the gallery stops being empty
                CameraSheetButton(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = 20.dp)
                        .clip(RoundedCornerShape(4.dp)),
                    allowVideo = galleryViewModel.isVideoAllowed,
                    sheetWidth = galleryViewModel.windowWidthPx.toFloat(),
                    sheetHeight = galleryViewModel.windowHeightPx.toFloat(),
                    onOpen = {
                        galleryViewModel.populateAllAssetsMap()
                    },
                    onDismissed = {
                        galleryViewModel.populateAllAssetsMap()
                    }
                ) {
                    Text(
                        galleryViewModel.translations.galleryIsEmpty,
                        Modifier.align(Alignment.Center),
                        color = galleryViewModel.colors.universalLight,
                        fontWeight = FontWeight.Bold,
                        textDecoration = TextDecoration.Underline,
                        textAlign = TextAlign.Center
                    )
                }
            }
        } else {
            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 28 base size is passed through the coerced font-scale helper, so large
                // system font settings do not grow the heading without bound.
                val fontSize = withCoercedFontScaleForText(28)

                Text(
                    text = galleryViewModel.translations.assetsLibraryPermissionDenied,
                    color = galleryViewModel.colors.mainText,
                    fontSize = fontSize,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    lineHeight = withCoercedFontScaleForText(28) * 1.2
                )
                Spacer(modifier = Modifier.size(8.dp))

                // When the platform reports that no rationale should be shown, the button opens
                // the app's system settings instead of asking again. Otherwise it re-launches the
                // runtime request.
                if (!shouldShowPermissionRationale) {
                    EmptyGalleryViewButton(
                        galleryViewModel = galleryViewModel,
                        buttonText = galleryViewModel.translations.openSettings,
                        handleOnClick = openAppSettings
                    )
                } else {
                    EmptyGalleryViewButton(
                        galleryViewModel = galleryViewModel,
                        buttonText = galleryViewModel.translations.grantPermissions,
                        handleOnClick = mediaAccessPermissionsState::launchMultiplePermissionRequest
                    )
                }
            }
        }
    }
}

/**
 * Both permission buttons share this styling. `copy` replaces only the container colour of the
 * default Material colours, so the disabled and content defaults stay as they are. The label uses
 * the coerced 19 size.
 */
@Composable
private fun EmptyGalleryViewButton(
    galleryViewModel: GalleryViewModel,
    buttonText: String,
    handleOnClick: () -> Unit,
) {
    Button(
        onClick = handleOnClick,
        colors = ButtonDefaults.buttonColors().copy(containerColor = galleryViewModel.colors.accent),
    ) {
        Text(
            text = buttonText,
            color = galleryViewModel.colors.mainText,
            fontSize = withCoercedFontScaleForText(19),
            fontWeight = FontWeight.Medium
        )
    }
}
