/*
 * Sets up the gallery's media and the running app shared by the gallery tests. Device writes real
 * JPEGs and a video under DCIM/Camera and registers them with DeviceMedia, giving each an id and a
 * dateAdded that decides its order. GalleryHarness optionally grants the media permissions, starts
 * the app, creates ValsaTecView through the registered manager with the given props, attaches it
 * full size, and then lets time pass. idle advances the main looper in small steps while IO
 * threads run in real time, and events reads the JS calls recorded since this harness was created.
 */
package com.valsatec

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.zenvetec.app.MainActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import rnhost.AppRun
import rnhost.DeviceMedia
import rnhost.JsRecorder
import rnhost.TestVideo
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import java.time.Duration

/** The device's media: two camera photos, a camera video and a download whose file is gone (size unknown, unfixable). */
object Device {
    /**
     * The getter runs mkdirs on every access, so the folder exists before any file is written into
     * it.
     */
    private val camera get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").apply { mkdirs() }

    /** A real JPEG of the given size in the camera's folder (written by the JDK, so any graphics mode reads it), half red (left) and half blue (right). */
    fun jpeg(name: String, width: Int, height: Int): String {
        val file = File(camera, "$name.jpg")
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        // Columns left of width/2 are red and the rest blue; with width 40 that makes columns 0 to
        // 19 red.
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, if (x < width / 2) 0xFF0000 else 0x0000FF)
        ImageIO.write(image, "jpg", file)
        return file.absolutePath
    }

    fun fill() {
        DeviceMedia.add(jpeg("photo1", 40, 30), id = 11, dateAdded = 300)
        DeviceMedia.add(jpeg("photo2", 30, 40), id = 12, dateAdded = 200)
        DeviceMedia.add(TestVideo.write(File(camera, "clip.mp4"), frames = 50).path, id = 13, dateAdded = 100)
        // No file is written for this path, so its size cannot be read.
        DeviceMedia.add("/sdcard/Download/gone.jpg", id = 14, dateAdded = 50)
    }
}

/** The app started (MainApplication, MainActivity), the gallery's media permissions granted (or not), and ValsaTecView mounted as Fabric mounts it. */
class GalleryHarness(grant: Boolean = true, props: Map<String, Any?> = emptyMap()) {
    val controller: ActivityController<MainActivity>
    val manager: ValsaTecViewManager
    val view: ValsaTecView
    /**
     * This is captured before the app starts, so events includes startup calls but leaves out
     * those from earlier harnesses.
     */
    private val firstCall = JsRecorder.calls.size

    init {
        // Permissions must be granted before the app starts so that the gallery finds them on its
        // first check.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        )
        controller = AppRun.start()
        val host = AppRun.host
        manager = host.viewManager(ValsaTecViewManager.NAME) as ValsaTecViewManager   // through PackageList's ValsaTecViewPackage
        val ctx = ThemedReactContext(host.context, controller.get(), "looky", 1)
        view = manager.createView(2, ctx, props(props), null, null) as ValsaTecView
        controller.get().findViewById<FrameLayout>(android.R.id.content)
            .addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        idle(500)
    }

    val model get() = view.galleryViewModel

    /**
     * The map is flattened into alternating keys and values, so mapOf("a" to 1) becomes ["a", 1].
     */
    private fun props(map: Map<String, Any?>) = ReactStylesDiffMap(JavaOnlyMap.of(*map.flatMap { listOf(it.key, it.value) }.toTypedArray()))

    fun update(props: Map<String, Any?>) = manager.updateProperties(view, props(props))

    /** Lets the main looper run [ms] of its time while the IO threads run for real. */
    fun idle(ms: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = ms
        do {
            // Each step moves looper time by 10 ms and sleeps 5 ms of real time; idle(500) makes
            // 50 steps, and idle() still makes one because of the do-while.
            looper.idleFor(Duration.ofMillis(10)); Thread.sleep(5); left -= 10
        } while (left > 0)
        // A final idle runs any work that is due at the end time.
        looper.idle()
    }

    /** The JS events sent to this view so far. */
    fun events(name: String) = JsRecorder.calls.drop(firstCall).filter { it.startsWith("RCTEventEmitter.receiveEvent(2, $name") }
}
