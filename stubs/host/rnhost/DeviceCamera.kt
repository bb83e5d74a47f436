// Stand-in for the device's camera (one back camera), which Robolectric lacks: see README, "Stand-ins".
package rnhost

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Size
import android.view.Surface
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.Observable
import androidx.camera.video.AudioStats
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.OutputOptions
import androidx.camera.video.OutputResults
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.RecordingStats
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.video.AudioConfig
import androidx.core.util.Consumer
import androidx.lifecycle.LifecycleOwner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.OutputStream
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.concurrent.Executor

/**
 * The device's back camera: frames of [WIDTH]x[HEIGHT] showing a plain picture (sky, sun, grass). A photo is a solid-colour
 * JPEG at that size, a video a clip of the recorded length ([TestVideo]'s H.263 MP4, 10 frames a second, no sound); each goes
 * into the MediaStore row of its output options as CameraX writes it (a pending row, the file written through it, pending
 * cleared). While recording, a status event a frame gives the recorded time.
 */
object DeviceCamera {
    const val WIDTH = 480
    const val HEIGHT = 640
    private const val FRAME_MS = 100L
    private const val PHOTO_COLOR = 0xFFE0603C.toInt()
    private val main = Handler(Looper.getMainLooper())

    // the camera as PreviewView asks it: its facing, sensor (upright frames) and implementation; it reports no state changes
    private val info = fake(CameraInfoInternal::class.java) { name ->
        when (name) {
            "getLensFacing" -> CameraSelector.LENS_FACING_BACK; "getSensorRect" -> Rect(0, 0, WIDTH, HEIGHT); "getSensorRotationDegrees" -> 0
            "getImplementationType" -> "rnhost.DeviceCamera"; else -> null
        }
    }
    private val state = fake(Observable::class.java) { null }
    private val camera = fake(CameraInternal::class.java) { name -> when (name) { "getCameraInfoInternal", "getCameraInfo" -> info; "getCameraState" -> state; else -> null } }

    private fun <T> fake(type: Class<T>, answer: (String) -> Any?): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, args ->
        when (m.name) { "hashCode" -> System.identityHashCode(self); "equals" -> self === args?.get(0); "toString" -> "DeviceCamera.${type.simpleName}"; else -> answer(m.name) }
    })

    /** The preview: asks [provider] (PreviewView's) for a surface of the camera's size and draws the picture into it once given. */
    fun preview(provider: Preview.SurfaceProvider) {
        val request = SurfaceRequest(Size(WIDTH, HEIGHT), camera) {}
        request.updateTransformationInfo(SurfaceRequest.TransformationInfo.of(Rect(0, 0, WIDTH, HEIGHT), 0, Surface.ROTATION_0, true, Matrix(), false))
        val surface = request.deferrableSurface.surface
        // The picture is drawn once, when the surface arrives, unlike a real camera, which keeps
        // sending frames to the preview surface.
        surface.addListener({ draw(surface.get()) }, main::post)
        main.post { provider.onSurfaceRequested(request) }   // once the camera is open, as CameraX asks
    }

    private fun draw(surface: Surface) {
        val canvas = surface.lockHardwareCanvas()
        val (w, h) = canvas.width.toFloat() to canvas.height.toFloat()
        canvas.drawColor(Color.rgb(126, 200, 240))
        canvas.drawCircle(w * 0.7f, h * 0.25f, w * 0.12f, Paint().apply { color = Color.rgb(255, 213, 74) })
        canvas.drawRect(0f, h * 0.6f, w, h, Paint().apply { color = Color.rgb(93, 170, 74) })
        surface.unlockCanvasAndPost(canvas)
    }

    /** A photo into [options]' MediaStore row; [callback] gets the row's URI on [executor]. */
    fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) {
        // Only MediaStore output options are served: options for a File or an OutputStream fail
        // here on the null content resolver, unlike CameraX, which writes to those outputs too.
        val resolver = options.contentResolver!!
        val uri = pendingRow(resolver, options.saveCollection!!, options.contentValues!!)
        publish(resolver, uri) { Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888).apply { eraseColor(PHOTO_COLOR) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        executor.execute { callback.onImageSaved(ImageCapture.OutputFileResults(uri)) }
    }

    private class Take(val options: MediaStoreOutputOptions, val uri: Uri, val executor: Executor, val listener: Consumer<VideoRecordEvent>) {
        val start = SystemClock.uptimeMillis()
        fun send(event: String, vararg more: Any) {
            val stats = hidden(RecordingStats::class.java, "of", (SystemClock.uptimeMillis() - start) * 1_000_000, 0L,
                hidden(AudioStats::class.java, "of", AudioStats.AUDIO_STATE_DISABLED, null, 0.0, 0L))
            val e = hidden(VideoRecordEvent::class.java, event, options, stats, *more) as VideoRecordEvent
            executor.execute { listener.accept(e) }
        }
        val status = object : Runnable { override fun run() { send("status"); main.postDelayed(this, FRAME_MS) } }
    }

    private val takes = HashMap<Recording, Take>()
    private var recordings = 0L

    /** Starts recording into [options]' MediaStore row (pending until the clip is written); [listener] gets the events on [executor]. */
    fun startRecording(recorder: Recorder, options: MediaStoreOutputOptions, executor: Executor, listener: Consumer<VideoRecordEvent>): Recording {
        val take = Take(options, pendingRow(options.contentResolver, options.collectionUri, options.contentValues), executor, listener)
        val recording = Recording::class.java.getDeclaredConstructor(Recorder::class.java, java.lang.Long.TYPE, OutputOptions::class.java, java.lang.Boolean.TYPE, java.lang.Boolean.TYPE)
            .apply { isAccessible = true }.newInstance(recorder, ++recordings, options, false, false)
        takes[recording] = take
        take.send("start")
        main.postDelayed(take.status, FRAME_MS)
        return recording
    }

    /** Stops [recording]: its clip, as long as it was held, goes into its row and the recording finalizes with the row's URI. */
    fun stop(recording: Recording) {
        val take = takes.remove(recording) ?: return
        main.removeCallbacks(take.status)
        // Unlike a real recording, the clip's length is the held time rounded to whole 100 ms
        // frames, at least one: held 1234 ms gives (1234 + 50) / 100 = 12 frames, a 1.2 s clip.
        val frames = maxOf(1L, (SystemClock.uptimeMillis() - take.start + FRAME_MS / 2) / FRAME_MS).toInt()
        val clip = TestVideo.write(File(RuntimeEnvironment.getApplication().cacheDir, "camera.mp4"), frames, FRAME_MS.toInt(), WIDTH, HEIGHT)
        publish(take.options.contentResolver, take.uri) { it.write(clip.readBytes()) }
        clip.delete()
        take.send("finalize", object : OutputResults() { override fun getOutputUri() = take.uri })
    }

    private fun pendingRow(resolver: ContentResolver, collection: Uri, values: ContentValues) =
        resolver.insert(collection, ContentValues(values).apply { put(MediaStore.MediaColumns.IS_PENDING, 1) })!!

    private fun publish(resolver: ContentResolver, uri: Uri, write: (OutputStream) -> Unit) {
        resolver.openOutputStream(uri)!!.use(write)
        resolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
    }

    // CameraX makes its events and statistics through package-private factories
    private fun hidden(type: Class<*>, name: String, vararg args: Any?): Any? = type.declaredMethods
        .single { it.name == name && it.parameterCount == args.size && Modifier.isStatic(it.modifiers) }.apply { isAccessible = true }.invoke(null, *args)
}

/** CameraX's controller on the device's camera: once bound to a lifecycle with PreviewView's surface, the back camera's preview shows there. */
@Implements(CameraController::class)
class ShadowCameraController {
    @RealObject private lateinit var controller: CameraController
    private var previewing: Preview.SurfaceProvider? = null

    @Implementation fun startCameraAndTrackStates(onFailure: Runnable?) {
        val owner = (controller as? LifecycleCameraController)?.let { ReflectionHelpers.getField<LifecycleOwner?>(it, "mLifecycleOwner") }
        val provider = ReflectionHelpers.getField<Preview.SurfaceProvider?>(controller, "mSurfaceProvider")
        if (owner == null || provider == null || provider === previewing || controller.cameraSelector.lensFacing != CameraSelector.LENS_FACING_BACK) return
        previewing = provider
        DeviceCamera.preview(provider)
    }

    @Implementation fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) =
        DeviceCamera.takePicture(options, executor, callback)

    /**
     * The audio config is ignored and clips have no sound, unlike CameraX, which records audio
     * when the config enables it.
     */
    @Implementation fun startRecording(options: MediaStoreOutputOptions, audio: AudioConfig, executor: Executor, listener: Consumer<VideoRecordEvent>): Recording =
        DeviceCamera.startRecording(ReflectionHelpers.getField<VideoCapture<Recorder>>(controller, "mVideoCapture").output, options, executor, listener)
}

/** The controller's Recorder: a recording of the device's camera stops there. */
@Implements(Recorder::class)
class ShadowCameraRecorder {
    /**
     * The error and cause are ignored, so every stopped recording finalizes as a success, unlike
     * CameraX, whose finalize event reports the error it was stopped with.
     */
    @Implementation fun stop(recording: Recording, error: Int, cause: Throwable?) = DeviceCamera.stop(recording)
}
