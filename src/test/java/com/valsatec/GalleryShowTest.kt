package com.valsatec

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 1: the gallery shows the device's assets, newest first, with its header; without permission it asks for it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GalleryShowTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun device() = FakeMediaStore.fillDevice()

    @Test fun showsAssetsNewestFirstWithHeader() {
        val g = GalleryHarness(props = mapOf(
            "displayedMediaTypes" to JavaOnlyArray.of("Image", "Video"),
            "shouldShowTitleInHeader" to true,
            "translations" to JavaOnlyMap.of("proceed", "next", "creativityType_post_title", "Nouveau post"),
        ))
        assertEquals(listOf(11L, 12L, 13L, 14L), g.model.assetsToDisplay.map { it.id })
        compose.onNodeWithText("Nouveau post").assertIsDisplayed()
        compose.onNodeWithText("Next").assertIsDisplayed()
        compose.onNodeWithText("Recents").assertIsDisplayed()
    }
}
