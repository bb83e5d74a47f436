/*
 * Drives the gallery through GalleryHarness on a fixed 360x640 dp screen, and Device.fill seeds
 * the device's media before each test. Each test checks selection and preview state on the model
 * and, where it is visible, in the Compose tree. A tap goes either through a Compose node found by
 * content description, or straight to model.onThumbnailClick through the tap helper. Either way
 * the test idles the harness before asserting, so that state changes and animations have landed.
 * The selection helper reads pick order from selectionIndex, so its list follows the order of
 * selection rather than the display order.
 */
package com.valsatec

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.facebook.react.bridge.JavaOnlyArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 3: a tap selects and previews (a video with mute and play/pause), multiselect up to the limit, reset, and the unfixable asset. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GallerySelectionTest {
    /**
     * The empty rule launches no activity of its own; it only queries the Compose hierarchy that
     * GalleryHarness hosts.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun device() = Device.fill()

    /**
     * A negative selectionIndex means unselected. Sorting by it gives pick order: asset 12 at
     * index 1 and asset 11 at index 0 give [11, 12].
     */
    private fun GalleryHarness.selection() = model.assetsToDisplay.filter { it.selectionIndex >= 0 }.sortedBy { it.selectionIndex }.map { it.id }
    /**
     * getValue throws if the id is not among the loaded assets. The 400 ms idle gives the click's
     * state update and preview time to settle.
     */
    private fun GalleryHarness.tap(id: Long) { model.onThumbnailClick(model.allAssetsMap.getValue(id)); idle(400) }

    @Test fun tapOnVideoSelectsAndPreviewsItWithControls() {
        val g = GalleryHarness()
        compose.onNodeWithContentDescription("Video camera icon (indicates that asset is a video)").performClick()
        g.idle(400)
        // The camera icon marks the only video, asset 13, so a tap on it selects and previews that
        // asset.
        assertEquals(listOf(13L), g.selection())
        assertEquals(13L, g.model.previewedAsset?.id)
        compose.onNodeWithContentDescription("Video is unmuted").performClick()
        compose.onNodeWithContentDescription("Video is muted").assertIsDisplayed()
        assertTrue(g.model.exoPlayerController.isPlayAllowed())
    }

    @Test fun multiselectStopsAtTheLimitAndResetStartsOver() {
        val g = GalleryHarness(props = mapOf("multiSelectLimit" to 2.0))
        // Turning multiselect on keeps the newest asset, 11, selected. With a limit of 2, the taps
        // on 12 and 13 therefore leave [11, 12].
        compose.onNodeWithContentDescription("Multiselect is disabled").performClick()
        g.idle(100)
        g.tap(12); g.tap(13)
        assertEquals(listOf(11L, 12L), g.selection())
        // The badges show each asset's place in the selection, counting from 1.
        compose.onNodeWithText("1").assertIsDisplayed()
        compose.onNodeWithText("2").assertIsDisplayed()
        // Past the limit a tap only previews; a tap on a selected asset previews it, a second one deselects it.
        assertEquals(13L, g.model.previewedAsset?.id)
        // The first tap only previews the selected asset 12, and the second tap removes it.
        g.tap(12); g.tap(12)
        assertEquals(listOf(11L), g.selection())
        // The command takes no arguments. After it, the gallery is back to its first state: the
        // newest asset is selected and previewed.
        g.manager.receiveCommand(g.view, "resetAssetsSelection", JavaOnlyArray())
        g.idle(400)
        assertEquals(listOf(11L), g.selection())
        assertEquals(11L, g.model.previewedAsset?.id)
    }

    @Test fun singleSelectReplacesAndALimitBelowTwoDisallowsMultiselect() {
        val g = GalleryHarness(props = mapOf("multiSelectLimit" to 1.0))
        g.tap(12)
        assertEquals(listOf(12L), g.selection())
        // A limit of 1.0 is below two, so the multiselect toggle is not rendered at all.
        assertTrue(g.model.isMultiselectDisallowed)
        compose.onNodeWithContentDescription("Multiselect is disabled").assertDoesNotExist()
        // Calling the toggle directly still leaves multiselect off while it is disallowed.
        g.model.toggleIsMultiselectEnabled()
        assertFalse(g.model.isMultiselectEnabled)
    }

    @Test fun anAssetWhoseSizeCantBeReadIsNotSelectedAndJsIsTold() {
        val g = GalleryHarness()
        g.tap(14)
        // Asset 14 is refused, so the selection keeps the initial asset 11.
        assertEquals(listOf(11L), g.selection())
        // single() fails if the event was sent zero times or more than once. The event string is
        // passed as the assertion message, so a failure prints it.
        val event = g.events("onUnfixableAssetSelectionAttempt").single()
        assertTrue(event, event.contains("id=14") && event.contains("/sdcard/Download/gone.jpg"))
    }
}
