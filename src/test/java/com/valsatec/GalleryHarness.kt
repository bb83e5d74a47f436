package com.valsatec

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore.Files.FileColumns
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.zenvetec.app.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import rnhost.AppRun
import rnhost.JsRecorder
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import java.time.Duration

/** A device's MediaStore: the rows the gallery's queries read. */
class FakeMediaStore : ContentProvider() {
    data class Row(val id: Long, val path: String, val type: Int, val width: Int, val height: Int, val durationMs: Int, val bucketId: Long, val bucket: String, val dateAdded: Long)

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(projection)
        val byId = selection?.startsWith(FileColumns._ID) == true
        rows.filter { if (byId) it.id.toString() == args!![0] && it.type.toString() == args[1] else it.type.toString() in args.orEmpty() }
            .sortedByDescending { it.dateAdded }
            .forEach { r ->
                cursor.addRow(projection!!.map { c ->
                    when (c) {
                        FileColumns._ID -> r.id; FileColumns.DATA -> r.path; FileColumns.MEDIA_TYPE -> r.type
                        FileColumns.DURATION -> r.durationMs; FileColumns.WIDTH -> r.width; FileColumns.HEIGHT -> r.height
                        FileColumns.ORIENTATION -> 0; FileColumns.BUCKET_ID -> r.bucketId; FileColumns.BUCKET_DISPLAY_NAME -> r.bucket
                        else -> null
                    }
                })
            }
        return cursor
    }
    override fun getType(uri: Uri): String? = null
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? =
        rows.firstOrNull { it.id.toString() == uri.lastPathSegment }?.let { ParcelFileDescriptor.open(File(it.path), ParcelFileDescriptor.MODE_READ_ONLY) }
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        val rows = mutableListOf<Row>()

        /** A real JPEG of the given size (written by the JDK, so any graphics mode reads it), half red (left) and half blue (right). */
        fun jpeg(name: String, width: Int, height: Int): String {
            val file = File(RuntimeEnvironment.getApplication().cacheDir, "$name.jpg")
            val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, if (x < width / 2) 0xFF0000 else 0x0000FF)
            ImageIO.write(image, "jpg", file)
            return file.absolutePath
        }

        /** Two camera photos, a camera video and a download whose file is gone (size unknown, unfixable). */
        fun fillDevice() {
            rows.clear()
            rows += Row(11, jpeg("photo1", 40, 30), FileColumns.MEDIA_TYPE_IMAGE, 40, 30, 0, 1, "Camera", 300)
            rows += Row(12, jpeg("photo2", 30, 40), FileColumns.MEDIA_TYPE_IMAGE, 30, 40, 0, 1, "Camera", 200)
            rows += Row(13, "/sdcard/DCIM/clip.mp4", FileColumns.MEDIA_TYPE_VIDEO, 1920, 1080, 5000, 1, "Camera", 100)
            rows += Row(14, "/sdcard/Download/gone.jpg", FileColumns.MEDIA_TYPE_IMAGE, 0, 0, 0, 2, "Download", 50)
        }
    }
}

/** The app started (MainApplication, MainActivity), the gallery's media permissions granted (or not), and ValsaTecView mounted as Fabric mounts it. */
class GalleryHarness(grant: Boolean = true, props: Map<String, Any?> = emptyMap()) {
    val controller: ActivityController<MainActivity>
    val manager: ValsaTecViewManager
    val view: ValsaTecView
    private val firstCall = JsRecorder.calls.size

    init {
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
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

    private fun props(map: Map<String, Any?>) = ReactStylesDiffMap(JavaOnlyMap.of(*map.flatMap { listOf(it.key, it.value) }.toTypedArray()))

    fun update(props: Map<String, Any?>) = manager.updateProperties(view, props(props))

    /** Lets the main looper run [ms] of its time while the IO threads run for real. */
    fun idle(ms: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = ms
        do {
            looper.idleFor(Duration.ofMillis(10)); Thread.sleep(5); left -= 10
        } while (left > 0)
        looper.idle()
    }

    /** The JS events sent to this view so far. */
    fun events(name: String) = JsRecorder.calls.drop(firstCall).filter { it.startsWith("RCTEventEmitter.receiveEvent(2, $name") }
}
