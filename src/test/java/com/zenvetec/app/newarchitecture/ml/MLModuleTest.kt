package com.zenvetec.app.newarchitecture.ml

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Looper
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReadableMap
import com.google.mlkit.common.internal.CommonComponentRegistrar
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowToast
import org.json.JSONArray
import rnhost.HostReactContext
import rnhost.JsCalls
import rnhost.JsRecorder
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** MLModule as ReactNativePackage creates it, on images made here (two skin-coloured "faces" on blue). */
@RunWith(RobolectricTestRunner::class)
class MLModuleTest {
    private val skin = Color.rgb(224, 172, 140)
    private val blue = Color.rgb(30, 60, 160)
    private val faceA = Rect(10, 15, 40, 55)
    private val faceB = Rect(70, 20, 105, 70)
    private lateinit var module: MLModule

    @Before fun setUp() {
        ShadowBitmapFactory.setAllowInvalidImageData(false) // a missing file decodes to null, as on a device
        val app = RuntimeEnvironment.getApplication()
        // On the app's start ML Kit's MlKitInitProvider (merged manifest) does this, with these two registrars.
        runCatching { MlKitContext.getInstance() }.onFailure { MlKitContext.initialize(app, listOf(CommonComponentRegistrar(), VisionCommonRegistrar())) }
        module = MLModule(HostReactContext(app))
    }

    @After fun tearDown() = module.invalidate()

    private fun image(w: Int, h: Int, vararg faces: Rect, draw: (Canvas) -> Unit = {}): String {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(blue) }
        val canvas = Canvas(bitmap)
        faces.forEach { canvas.drawRect(it, Paint().apply { color = skin }) }
        draw(canvas)
        return File.createTempFile("mltest", ".png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
    }

    /** Calls like JS and waits for the promise, running the main looper (ML Kit's listeners and toasts post there). */
    private fun call(method: (Promise) -> Unit): ReadableMap {
        var value: Any? = null
        val done = CountDownLatch(1)
        method(PromiseImpl({ a -> value = a[0]; done.countDown() }, { a -> value = a.toList(); done.countDown() }))
        val deadline = System.currentTimeMillis() + 10_000
        while (!done.await(5, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < deadline) { "promise not settled" }
        }
        shadowOf(Looper.getMainLooper()).idle()
        return value as ReadableMap
    }

    private fun decode(jsPath: String): Bitmap {
        assertTrue(jsPath, jsPath.startsWith("file:///"))
        return BitmapFactory.decodeFile(jsPath.removePrefix("file://"))
    }

    private fun rectOf(face: ReadableMap) = face.getMap("rect")!!.toRect()

    private fun faceArg(r: Rect) = JavaOnlyMap.of("rect", JavaOnlyMap.of("x", r.left, "y", r.top, "width", r.width(), "height", r.height()))

    @Test fun detectFaceFindsEachFaceAndMakesOverlays() {
        val path = image(120, 90, faceA, faceB)
        val data = call { module.detectFace("file://$path", true, it) }.getMap("data")!!
        val faces = data.getArray("faces")!!
        assertEquals(listOf(faceA, faceB), (0 until faces.size()).map { rectOf(faces.getMap(it)!!) })
        val overlay = decode(data.getString("overlay")!!)
        assertEquals(120 to 90, overlay.width to overlay.height)
        assertEquals(0, Color.alpha(overlay.getPixel(60, 5)))            // transparent canvas
        assertEquals(Color.RED, overlay.getPixel(faceB.left, 40))          // red face box
        val background = decode(data.getString("overlayBackground")!!)
        assertEquals(120 to 90, background.width to background.height)
    }

    @Test fun detectFaceWithoutFaceResolvesEmptyListAndToastsCalledAsJs() {
        JsRecorder.calls.clear()
        JsCalls.invoke(module, "detectFace", JSONArray(listOf(image(60, 40), true)))
        val deadline = System.currentTimeMillis() + 10_000
        while (JsRecorder.calls.none { it.startsWith("MLModule.detectFace") }) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < deadline) { "promise not settled" }
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("MLModule.detectFace promise.resolve({data={faces=[]}})", JsRecorder.calls.last { it.startsWith("MLModule.detectFace") })
        assertEquals("No face found", ShadowToast.getTextOfLatestToast())
    }

    @Test fun detectFaceWithoutOverlayRequest() {
        val data = call { module.detectFace(image(120, 90, faceA, faceB), false, it) }.getMap("data")!!
        assertEquals(2, data.getArray("faces")!!.size())
        assertFalse(data.hasKey("overlay") || data.hasKey("overlayBackground"))
    }

    @Test fun detectFaceOnMissingFileResolvesError() {
        val result = call { module.detectFace("file:///nowhere/photo.jpg", true, it) }
        assertEquals("Can't load bitmap from path: /nowhere/photo.jpg", result.getString("error"))
        assertFalse(result.hasKey("data"))
    }

    @Test fun makeFaceOverlayDrawsGivenFacesOverImage() {
        val path = image(120, 90, faceA)
        // a null entry is skipped
        val faces = JavaOnlyArray.of(faceArg(faceA), null)
        val overlay = decode(call { module.makeFaceOverlay("file://$path", faces, false, it) }.getString("data")!!)
        assertEquals(120 to 90, overlay.width to overlay.height)
        assertEquals(blue, overlay.getPixel(60, 5))
        assertEquals(Color.RED, overlay.getPixel(faceA.left, 35))
    }

    @Test fun makeFaceOverlayOnTransparentCanvas() {
        val path = image(120, 90, faceA)
        val overlay = decode(call { module.makeFaceOverlay(path, JavaOnlyArray.of(faceArg(faceB)), true, it) }.getString("data")!!)
        assertEquals(120 to 90, overlay.width to overlay.height)
        assertEquals(0, Color.alpha(overlay.getPixel(25, 35)))             // the image is not drawn
        assertEquals(Color.RED, overlay.getPixel(faceB.left, 40))
    }

    @Test fun makeFaceOverlayOnMissingFileResolvesErrorAndLaterJobsStillRun() {
        for (transparent in listOf(true, false)) {
            val result = call { module.makeFaceOverlay("file:///nowhere.png", JavaOnlyArray.of(faceArg(faceA)), transparent, it) }
            assertEquals("width and height must be > 0", result.getString("error"))
            assertFalse(result.hasKey("data"))
        }
        assertTrue(call { module.makeFaceOverlay(image(20, 20), JavaOnlyArray(), true, it) }.hasKey("data"))
    }

    @Test fun enhanceRunsModelOnSizeRoundedDownToFour() {
        val warm = Color.rgb(200, 120, 80)
        val cool = Color.rgb(40, 90, 180)
        val path = image(103, 77) { it.drawRect(Rect(0, 0, 51, 77), Paint().apply { color = warm }); it.drawRect(Rect(51, 0, 103, 77), Paint().apply { color = cool }) }
        val enhanced = decode(call { module.enhance("file://$path", it) }.getString("data")!!)
        assertEquals(100 to 76, enhanced.width to enhanced.height)
        // the stand-in model is an identity: FeQE's input and output normalisations cancel out
        for ((x, c) in listOf(20 to warm, 80 to cool)) {
            val p = enhanced.getPixel(x, 38)
            for (shift in listOf(16, 8, 0)) assertTrue("$x: ${Integer.toHexString(p)}", Math.abs((c shr shift and 255) - (p shr shift and 255)) <= 4)
        }
    }

    @Test fun enhanceOnMissingFileResolvesError() {
        val result = call { module.enhance("file:///nowhere.jpg", it) }
        assertEquals("Can't load bitmap from path: /nowhere.jpg", result.getString("error"))
        assertFalse(result.hasKey("data"))
    }
}
