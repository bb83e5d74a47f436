/*
 * Covers what happens to a previewed photo from pan and zoom through to proceed. The first test
 * taps proceed with two available ratios and parses the emitted event's fields. The second calls
 * clampAssetTransformationsAndCropData directly on a copied 30x40 asset inside a 300x300 wrap,
 * with a 4:5 portrait frame. That frame is 240x300, and the asset fitted into the wrap is 225x300,
 * so the asset must be scaled by at least 240/225 to cover the frame.
 */
package com.valsatec

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.facebook.react.bridge.JavaOnlyArray
import com.valsatec.dataClasses.AssetAspectRatio
import com.valsatec.dataClasses.AssetSize
import com.valsatec.dataClasses.Transformations
import com.valsatec.ui.galleryView.galleryViewContent.previewedAssetView.clampAssetTransformationsAndCropData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 4 and 5: the previewed asset is panned and zoomed inside the chosen ratio, and proceed emits the selection cropped. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GalleryEmitTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun device() = Device.fill()

    @Test fun proceedEmitsTheSelectionCroppedToTheRatio() {
        val g = GalleryHarness(props = mapOf(
            "availableAspectRatios" to JavaOnlyArray.of("1:1", "5:4"),
            "translations" to com.facebook.react.bridge.JavaOnlyMap.of("proceed", "next"),
        ))
        // The newest photo (40x30) is selected; the square frame shows its centre, written to a new file.
        compose.onNodeWithText("Next").performClick()
        g.idle(1500)
        val event = g.events("onAssetsEmission").single()
        assertTrue(event, event.contains("aspectRatioHeightToWidthKey=1:1") && event.contains("creativityType=Post"))
        // Captures everything after "name=" up to the next comma or closing brace.
        fun field(name: String) = Regex("$name=([^,}]+)").find(event)!!.groupValues[1]
        assertEquals("11", field("id"))
        // A square, 30 px a side less floor rounding.
        assertEquals(30.0, field("width").toDouble(), 1.0)
        assertEquals(field("width"), field("height"))
        val path = field("absolutePath")
        // filename is the last path segment of absolutePath.
        assertEquals(path.substringAfterLast('/'), field("filename"))
        assertTrue(java.io.File(path).length() > 0)
    }

    @Test fun panAndZoomStayInsideTheFrame() {
        val g = GalleryHarness()
        // The asset is copied so that assigning new transformations leaves the model's own asset
        // unchanged.
        val asset = g.model.allAssetsMap.getValue(12L).copy() // 30x40, vertical
        val wrap = AssetSize(300.0, 300.0)
        // Too small a zoom and a pan far past the edge are pulled back: the asset covers the 4:5 frame (240x300).
        asset.transformations = Transformations(Offset(500f, -500f), 0.5f)
        clampAssetTransformationsAndCropData(asset, wrap, AssetAspectRatio.Portrait)
        // Scale 0.5 is raised to 240/225 = 1.06667, the smallest scale at which the asset covers
        // the frame.
        assertEquals(1.06667f, asset.transformations!!.scale, 1e-4f)
        val crop = asset.cropData!!
        // Each asset pixel now spans 7.5 times 1.06667 = 8 frame units, so the 240x300 frame
        // covers 30x37.5 pixels of the asset.
        assertEquals(30.0, crop.finalSize.width, 1.0)
        assertEquals(37.5, crop.finalSize.height, 1.0)
        // Pushed right and up: the crop reaches the asset's left and bottom edges (floored to whole pixels).
        assertEquals(0f, crop.offset.x, 1f)
        // The pan is clamped so the crop starts at x 0; vertically 40 - 37.5 = 2.5 puts it against
        // the bottom edge.
        assertEquals(2.5f, crop.offset.y, 1f)
        // Zoomed in 2x from the centre, the crop is half as large and centred.
        asset.transformations = Transformations(Offset(-45f, 0f), 2.1333334f)
        clampAssetTransformationsAndCropData(asset, wrap, AssetAspectRatio.Portrait)
        // A scale of 2.1333334 is twice 1.06667, so 8 units per pixel becomes 16 and the crop
        // width halves from 30 to 15.
        assertEquals(15.0, asset.cropData!!.finalSize.width, 1.0)
    }
}
