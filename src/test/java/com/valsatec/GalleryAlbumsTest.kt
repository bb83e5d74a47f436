/*
 * Checks the album sheet on a fixed 360x640 dp screen with the media that Device.fill registers.
 * Tapping the toolbar's "Recents" opens a sheet titled "select album"; picking Camera loads that
 * album's assets and closes the sheet.
 */
package com.valsatec

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 2: the album sheet lists the device's albums with their counts; picking one shows its assets. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GalleryAlbumsTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Each test registers the same four media items before the harness reads the device.
     */
    @Before fun device() = Device.fill()

    @Test fun albumSheetListsAlbumsAndPickingOneShowsItsAssets() {
        val g = GalleryHarness()
        compose.onNodeWithText("Recents").performClick()
        g.idle(500)
        compose.onNodeWithText("select album").assertIsDisplayed()
        assertEquals(
            listOf("Recents" to 4, "Camera" to 3, "Download" to 1),
            g.model.albumsList.map { it.name to it.assetsAmount },
        )
        compose.onNodeWithText("Camera").assertIsDisplayed()
        compose.onNodeWithText("Camera").performClick()
        g.idle(500)
        // The order follows dateAdded, newest first: 300, 200, 100.
        assertEquals(listOf(11L, 12L, 13L), g.model.assetsToDisplay.map { it.id })
        // The toolbar names the picked album, and the sheet is gone.
        compose.onNodeWithText("Camera").assertIsDisplayed()
        compose.onNodeWithText("select album").assertDoesNotExist()
    }
}
