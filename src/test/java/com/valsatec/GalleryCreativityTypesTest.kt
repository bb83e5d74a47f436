/*
 * Runs the gallery with three creativity types and drafts for Story and Post, then steps through
 * the header, the drafts grid, a draft long press, switching type, the NeuroStories screen and
 * closing. Each step is checked against the model's displayed assets and against the
 * RCTEventEmitter calls that the harness records for view tag 2. The screen size is fixed so that
 * layout and hit testing give the same result on every run.
 */
package com.valsatec

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.valsatec.ui.galleryView.galleryViewContent.AssetPreviewAction
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 6: creativity types (selector, NeuroStories), drafts per type with their long press, and close. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GalleryCreativityTypesTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun device() = Device.fill()

    /**
     * The draft's id is a string and its size is given as doubles; the gradient list mixes two
     * strings with a number.
     */
    private val draft = JavaOnlyMap.of("id", "501", "uri", "file:///drafts/501.jpg", "mediaType", "Image", "width", 100.0, "height", 200.0,
        "backgroundToneInfo", JavaOnlyMap.of("backgroundGradientData", JavaOnlyMap.of("colors", JavaOnlyArray.of("#112233", 7.0, "#445566"))))

    @Test fun typesDraftsNeuroStoriesAndClose() {
        val g = GalleryHarness(props = mapOf(
            "availableCreativityTypes" to JavaOnlyArray.of("Post", "Story", "NeuroStories"),
            "initialCreativityType" to "story",
            "shouldShowTitleInHeader" to true,
            "drafts" to JavaOnlyMap.of("Story", JavaOnlyArray.of(draft, "not a draft"), "Post", JavaOnlyArray.of()),
        ))
        // The header is built from the lowercase initial type "story".
        compose.onNodeWithText("New story").assertIsDisplayed()
        // The initial type is set without an event; a user's pick is reported.
        assertEquals(0, g.events("onCreativityTypeDidChange").size)

        // Story has drafts: the toolbar offers them, and the grid then shows them alone.
        compose.onNodeWithText("Drafts").performClick()
        g.idle(300)
        val shown = g.model.assetsToDisplay.single()
        assertEquals(501L, shown.id)
        // The number 7.0 is dropped from the colours, so two of the three entries remain.
        assertEquals(2, shown.backgroundToneInfo!!.backgroundGradientData.colors.size)
        // Calling the preview action directly performs what a long press on the cell does.
        AssetPreviewAction(shown, g.model)()
        // The id comes back as the string 501, paired with the current type.
        assertEquals(listOf("RCTEventEmitter.receiveEvent(2, onDraftCellLongPress, {creativityType=Story, draftId=501})"), g.events("onDraftCellLongPress"))

        compose.onNodeWithText("post").performClick()
        g.idle(300)
        assertEquals(listOf("RCTEventEmitter.receiveEvent(2, onCreativityTypeDidChange, {newCreativityType=Post})"), g.events("onCreativityTypeDidChange"))
        compose.onNodeWithText("New post").assertIsDisplayed()
        // Post has no drafts and draft selection ended: the device's assets are back.
        compose.onNodeWithText("Drafts").assertDoesNotExist()
        // The grid shows all four of the device's items again.
        assertEquals(4, g.model.assetsToDisplay.size)

        compose.onNodeWithText("neuroStories").performClick()
        g.idle(500)
        compose.onNodeWithText("Create your set").assertIsDisplayed()
        compose.onNodeWithText("proceed").performClick()
        // proceed on the NeuroStories screen sends exactly one request event.
        assertEquals(1, g.events("onNeuroStoriesProceedRequested").size)

        compose.onNodeWithContentDescription("Bold cross (Close Gallery)").performClick()
        // The close event carries no payload, so it is recorded as null.
        assertEquals(listOf("RCTEventEmitter.receiveEvent(2, onGalleryCloseRequested, null)"), g.events("onGalleryCloseRequested"))
    }
}
