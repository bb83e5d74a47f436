/*
 * Checks the camera cell of the gallery and what happens to the media a capture produces. The
 * first test taps the cell and reads the permission request from the activity's shadow, and it
 * counts compose roots so that any sheet or dialog that opened would show up as an extra one. The
 * other two insert a row into MediaStore the way a capture does, hand its URI to the gallery
 * model, wait, and then check both the single onAssetsEmission event and that the new row heads
 * the displayed assets.
 */
package com.valsatec

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.camera.video.OutputResults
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rnhost.TestVideo
import java.io.File

/**
 * Job 7: the camera cell asks for the camera and microphone before its sheet opens, and a photo or video
 * the sheet delivers (saved into MediaStore, as CameraX saves it) goes to JS as it is and is listed after
 * the reload. There is no camera here (CameraX finds none), so the sheet itself is not opened.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GalleryCameraTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun device() = Device.fill()

    @Test fun cameraCellAsksForCameraAndMicrophoneFirst() {
        val g = GalleryHarness()
        // A new window such as a sheet or dialog would add a compose root, so this count is the
        // baseline.
        val roots = compose.onAllNodes(isRoot()).fetchSemanticsNodes().size
        compose.onNodeWithContentDescription("Camera Icon").performClick()
        val asked = shadowOf(g.controller.get()).lastRequestedPermission.requestedPermissions.toList()
        // Camera is requested before the microphone, in a single request.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), asked)
        // Until they are granted, no camera sheet opens.
        g.idle(300)
        assertEquals(roots, compose.onAllNodes(isRoot()).fetchSemanticsNodes().size)
    }

    /** What CameraX does with a capture into MediaStore: a pending row, the file written through it, pending cleared; it hands on the row's URI. */
    private fun captured(collection: Uri, name: String, mimeType: String, bytes: ByteArray): Uri {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // IS_PENDING 1 marks the row as still being written; it is cleared once the bytes are
        // stored.
        val uri = resolver.insert(collection, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name); put(MediaStore.MediaColumns.MIME_TYPE, mimeType); put(MediaStore.MediaColumns.IS_PENDING, 1)
        })!!
        // The bytes go in through the content resolver's stream for the row's URI, not as a file
        // path.
        resolver.openOutputStream(uri)!!.use { it.write(bytes) }
        resolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
        return uri
    }

    /**
     * Builds the path in a public directory, which is where the emitted absolutePath is expected
     * to point.
     */
    private fun public(dir: String, name: String) = File(Environment.getExternalStoragePublicDirectory(dir), name).path

    @Test fun aTakenPhotoGoesToJsAsItIsAndIsListed() {
        val g = GalleryHarness()
        // The photo is a 30x40 JPEG, and its bytes become the captured row's content.
        val uri = captured(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "photo_1", "image/jpeg", File(Device.jpeg("shot", 30, 40)).readBytes())
        g.model.emitCapturedImage(uri)
        g.idle(1000)
        val event = g.events("onAssetsEmission").single()
        // The display name photo_1 is expected back as photo_1.jpg under Pictures, with the size
        // in pixels as doubles and the aspect key 5:4.
        assertTrue(event, event.contains("absolutePath=${public(Environment.DIRECTORY_PICTURES, "photo_1.jpg")}") &&
            event.contains("width=30.0") && event.contains("height=40.0") && event.contains("aspectRatioHeightToWidthKey=5:4"))
        // The captured photo comes first among the displayed assets, matched by its MediaStore row
        // id.
        assertEquals(ContentUris.parseId(uri), g.model.assetsToDisplay.first().id)
    }

    @Test fun aRecordedVideoGoesToJsWithItsSizeAndDurationAndIsListed() {
        val g = GalleryHarness()
        val clip = TestVideo.write(File(RuntimeEnvironment.getApplication().cacheDir, "recorded.mp4"), frames = 30)
        val uri = captured(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video_1", "video/mp4", clip.readBytes())
        // Only getOutputUri is overridden, because the model reads nothing else from the recording
        // result.
        g.model.emitRecordedVideo(object : OutputResults() { override fun getOutputUri() = uri })
        g.idle(1000)
        val event = g.events("onAssetsEmission").single()
        assertTrue(event, event.contains("absolutePath=${public(Environment.DIRECTORY_MOVIES, "video_1.mp4")}") &&
            event.contains("width=64.0") && event.contains("height=48.0") && event.contains("durationMs=3000.0"))
        assertEquals(ContentUris.parseId(uri), g.model.assetsToDisplay.first().id)
    }
}
