/*
 * Opens the gallery through GalleryHarness with the media that Device.fill puts on the device. It
 * checks which assets are listed and in what order, what the header shows, and how the gallery
 * reacts to changed props and to a refused permission. Props are given as React-style values
 * (JavaOnlyArray, JavaOnlyMap) when the harness is built, and later through update.
 */
package com.valsatec

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import android.Manifest
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 1: the gallery shows the device's assets, newest first, with its header; without permission it asks for it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GalleryShowTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun device() = Device.fill()

    @Test fun showsAssetsNewestFirstWithHeader() {
        // translations maps keys to displayed strings: "proceed" supplies the button label and
        // creativityType_post_title supplies the header title.
        val g = GalleryHarness(props = mapOf(
            "displayedMediaTypes" to JavaOnlyArray.of("Image", "Video"),
            "shouldShowTitleInHeader" to true,
            "translations" to JavaOnlyMap.of("proceed", "next", "creativityType_post_title", "Nouveau post"),
        ))
        // Ids descend by age, so 11 is the newest asset and 14 the oldest.
        assertEquals(listOf(11L, 12L, 13L, 14L), g.model.assetsToDisplay.map { it.id })
        compose.onNodeWithText("Nouveau post").assertIsDisplayed()
        // The "next" translation is shown capitalised, as "Next".
        compose.onNodeWithText("Next").assertIsDisplayed()
        compose.onNodeWithText("Recents").assertIsDisplayed()
        // The newest asset is selected and previewed at once.
        assertEquals(11L, g.model.previewedAsset?.id)
    }

    @Test fun showsOnlyTheDisplayedMediaTypes() {
        val g = GalleryHarness(props = mapOf("displayedMediaTypes" to JavaOnlyArray.of("Video")))
        assertEquals(listOf(13L), g.model.assetsToDisplay.map { it.id })
        // update changes props on the view that is already mounted. The 300 ms idle lets the list
        // reload before the filtered ids are read.
        g.update(mapOf("displayedMediaTypes" to JavaOnlyArray.of("Image")))
        g.idle(300)
        assertEquals(listOf(11L, 12L, 14L), g.model.assetsToDisplay.map { it.id })
    }

    @Test fun withoutPermissionAsksForItAndShowsNoAssets() {
        // With grant = false the harness leaves the media permissions refused.
        val g = GalleryHarness(grant = false)
        compose.onNodeWithText("Assets permission denied").assertIsDisplayed()
        // No rationale is due on a first refusal, so the button opens the app's settings.
        compose.onNodeWithText("Open settings").assertIsDisplayed()
        assertEquals(emptyList<Long>(), g.model.assetsToDisplay.map { it.id })
        // The activity's shadow records the permissions it was last asked for.
        val asked = shadowOf(g.controller.get()).lastRequestedPermission.requestedPermissions.toList()
        // Both permissions are asked for together, images first and then video.
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO), asked)
    }
}
