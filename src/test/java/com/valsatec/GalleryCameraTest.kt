package com.valsatec

import android.Manifest
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * Job 7: the camera cell asks for the camera and microphone before its sheet opens, and a photo the
 * sheet delivers goes to JS as it is. There is no camera here (CameraX finds none), so the sheet
 * itself is not opened.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GalleryCameraTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun device() = Device.fill()

    @Test fun cameraCellAsksForCameraAndMicrophoneFirst() {
        val g = GalleryHarness()
        val roots = compose.onAllNodes(isRoot()).fetchSemanticsNodes().size
        compose.onNodeWithContentDescription("Camera Icon").performClick()
        val asked = shadowOf(g.controller.get()).lastRequestedPermission.requestedPermissions.toList()
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), asked)
        // Until they are granted, no camera sheet opens.
        g.idle(300)
        assertEquals(roots, compose.onAllNodes(isRoot()).fetchSemanticsNodes().size)
    }

    @Test fun aCapturedPhotoGoesToJsAsItIs() {
        val g = GalleryHarness()
        val photo = Device.jpeg("captured", 30, 40)
        // What the device's metadata reader tells of the photo.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(photo), MediaMetadataRetriever.METADATA_KEY_IMAGE_WIDTH, "30")
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(photo), MediaMetadataRetriever.METADATA_KEY_IMAGE_HEIGHT, "40")
        g.model.emitCapturedImage(Uri.fromFile(File(photo)))
        g.idle(1000)
        val event = g.events("onAssetsEmission").single()
        assertTrue(event, event.contains("absolutePath=$photo") && event.contains("width=30.0") && event.contains("aspectRatioHeightToWidthKey=5:4"))
    }
}
