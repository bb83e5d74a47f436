/*
 * Starts the React host with AppRun.start and calls native methods by "Module.method" name,
 * passing the arguments as a JSON array string. AppRun.call returns the lines recorded on the JS
 * side, such as a promise resolve or reject or a sync return, and the tests match them by their
 * ending. The rotation tests write real JPEGs carrying an EXIF orientation, call fixImageRotation,
 * and decode the file again. quadrantJpeg and quadrantColors turn orientation into checkable data:
 * the colours at the four quadrant centres must come back in UPRIGHT order.
 */
package com.velbeto

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.ExifInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBitmapFactory
import rnhost.AppRun
import java.io.File

/** VelbeToModule, VarioqubModule and AndroidDecorConfig as JS reaches them through MainApplication's VelbeToPackage. */
@RunWith(RobolectricTestRunner::class)
class VelbeToPackageTest {
    @Test fun fixImageRotationRewritesTheImageUprightOrResolvesNull() {
        // Each test starts its own app instance before it calls any module.
        AppRun.start()
        val file = File.createTempFile("rotated", ".jpg")
        // The image is 40 wide and 20 tall. A 90-degree turn must swap these to 20 by 40, as
        // checked below.
        file.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // compress writes no EXIF, so the tag is added afterwards and saveAttributes rewrites the
        // file with it.
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }

        // The promise resolves with the same uri, so the upright image replaces the original file
        // in place.
        assertTrue(AppRun.call("VelbeToModule.fixImageRotation", "[\"file://${file.path}\"]").any { it.endsWith("resolve(file://${file.path})") })
        val upright = BitmapFactory.decodeFile(file.path)
        assertEquals(20, upright.width)
        assertEquals(40, upright.height)

        ShadowBitmapFactory.setAllowInvalidImageData(false)   // else Robolectric "decodes" a missing file
        // A file that cannot be decoded resolves with null instead of rejecting.
        assertTrue(AppRun.call("VelbeToModule.fixImageRotation", "[\"file:///no/such/image.jpg\"]").any { it.endsWith("resolve(null)") })
    }

    /**
     * Native graphics let setPixel, JPEG encoding and decoding work on real pixel data, which
     * quadrantColors depends on.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun fixImageRotationUnmirrorsTheMirroredOrientations() {
        AppRun.start()
        // stored is the size and quadrant layout that the camera would write. After the fix, every
        // file must decode as UPRIGHT at 64x32.
        for ((orientation, stored) in MIRRORED) {
            val file = quadrantJpeg(stored, orientation)
            assertTrue(AppRun.call("VelbeToModule.fixImageRotation", "[\"file://${file.path}\"]").any { it.endsWith("resolve(file://${file.path})") })
            assertEquals("orientation $orientation", UPRIGHT, quadrantColors(file))
        }
        val png = File.createTempFile("upright", ".png")
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        AppRun.call("VelbeToModule.fixImageRotation", "[\"file://${png.path}\"]")
        // Bytes 1 to 3 of a PNG signature spell "PNG", so this shows the file is still a PNG after
        // the call.
        assertEquals("PNG", String(png.readBytes(), 1, 3, Charsets.US_ASCII))
    }

    @Test fun varioqubServesTheXmlDefaultsAndAFailedRefreshKeepsThem() {
        AppRun.start()
        // With nothing fetched, the sync flag returns its XML default, false.
        assertTrue(AppRun.call("VarioqubModule.getVarioqubFlagSync", "[\"example_flag\"]").any { it.endsWith("returned false") })
        // An unknown flag resolves with no value rather than rejecting.
        assertTrue(AppRun.call("VarioqubModule.getVarioqubFlag", "[\"no_such_flag\"]").any { it.endsWith("resolve()") })
        assertTrue(AppRun.call("VarioqubModule.getVarioqubConfig").any { it.endsWith("resolve({example_flag=false})") })
        // The refresh cannot reach the network here, so it rejects with the NETWORK_ERROR code.
        assertTrue(AppRun.call("VarioqubModule.refreshVarioqubConfig").any { it.contains("reject(NETWORK_ERROR") })
        // The failed refresh leaves the served config at its defaults.
        assertTrue(AppRun.call("VarioqubModule.getVarioqubConfig").any { it.endsWith("resolve({example_flag=false})") })
        val id = AppRun.call("VarioqubModule.getVarioqubIdSync").single()
        // Two calls return the same id, so the id is stable within a run.
        assertEquals(id, AppRun.call("VarioqubModule.getVarioqubIdSync").single())
    }

    @Test fun decorConfigSetsTheWindowBackground() {
        val activity = AppRun.start().get()
        AppRun.call("AndroidDecorConfig.setAppBackgroundColor", "[\"#123456\"]")
        // Five hex digits do not make a colour. The call is ignored, and the background keeps
        // #123456.
        AppRun.call("AndroidDecorConfig.setAppBackgroundColor", "[\"#12345\"]")   // not a colour: ignored
        assertEquals(Color.parseColor("#123456"), (activity.window.decorView.background as ColorDrawable).color)
    }
}

/** Quadrant colours (top-left, top-right, bottom-left, bottom-right) of the upright 64x32 picture. */
internal val UPRIGHT = listOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW)

/** Each mirrored EXIF orientation with the quadrants (and size) the camera stores for the upright picture. */
internal val MIRRORED = mapOf(
    ExifInterface.ORIENTATION_FLIP_HORIZONTAL to Triple(64, 32, listOf(Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE)),
    ExifInterface.ORIENTATION_TRANSPOSE to Triple(32, 64, listOf(Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW)),
    ExifInterface.ORIENTATION_TRANSVERSE to Triple(32, 64, listOf(Color.YELLOW, Color.GREEN, Color.BLUE, Color.RED)))

/** A JPEG of four solid quadrants, tagged with the EXIF [orientation]. */
internal fun quadrantJpeg(stored: Triple<Int, Int, List<Int>>, orientation: Int): File {
    // width and height are the stored size: 64x32 for the horizontal flip and 32x64 for the two
    // transposing orientations.
    val (width, height, colors) = stored
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // The colour index adds 0 for the top half or 2 for the bottom half, then 0 for the left half
    // or 1 for the right half. In a 64x32 image, pixel (50, 5) gets 0 + 1, the top-right colour.
    for (y in 0 until height) for (x in 0 until width) bitmap.setPixel(x, y, colors[(if (y < height / 2) 0 else 2) + (if (x < width / 2) 0 else 1)])
    val file = File.createTempFile("quadrants", ".jpg")
    // Quality 95 keeps the solid colours close enough for the nearest-colour match in
    // quadrantColors.
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString()); saveAttributes() }
    return file
}

/** The colour of [UPRIGHT] nearest to the centre of each quadrant of the decoded file, which must be 64x32. */
internal fun quadrantColors(file: File): List<Int> {
    val bitmap = BitmapFactory.decodeFile(file.path)
    // Every mirrored input must come back as 64x32 landscape, including the 32x64 transposed ones.
    assertEquals(64 to 32, bitmap.width to bitmap.height)
    // The sample points are the quadrant centres: a quarter and three quarters of 64 (16, 48) and
    // of 32 (8, 24).
    return listOf(16 to 8, 48 to 8, 16 to 24, 48 to 24).map { (x, y) ->
        val pixel = bitmap.getPixel(x, y)
        // Picks the UPRIGHT colour with the least summed absolute difference over red, green and
        // blue. JPEG noise such as (250, 3, 2) therefore still maps to red.
        UPRIGHT.minBy { c -> listOf(Color::red, Color::green, Color::blue).sumOf { Math.abs(it(c) - it(pixel)) } }
    }
}
