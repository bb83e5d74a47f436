// Stand-in for the device's video decoder and display surface, which Robolectric lacks (tests and the start): see README, "Stand-ins".
package rnhost

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.ImageReader
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.VideoView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowVideoView

object VideoHost {
    /** An H.263 decoder whose output frame is its input: enough for the player to render frames. */
    fun installDecoder() {
        val name = "standin.h263.decoder"
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, "video/3gpp") })
            .setIsEncoder(false).setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible)).build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setCapabilities(caps).build())
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) })
    }
}

/**
 * A SurfaceView whose holder has a valid surface, as on a device (Robolectric's has none). It extends Robolectric's
 * VideoView shadow so that a VideoView's shadow (below) is one too: Robolectric calls this shadow's getHolder on it.
 * A fixed size asked of the holder resizes the surface and is reported to its callbacks, as the system does; what is
 * drawn into an ImageReader's surface (the start's) shows where the view is, as the display composes it.
 */
@Implements(SurfaceView::class)
open class ShadowDisplaySurfaceView : ShadowVideoView() {
    private var frame: Bitmap? = null
    private var size = Rect(0, 0, 64, 48)
    private var reader: ImageReader? = null
    // native graphics (the start's) has no SurfaceTexture-backed surface; an ImageReader's is valid there
    private var displaySurface = Surface(SurfaceTexture(0)).takeIf { it.isValid } ?: readerSurface()
    private val displayHolder = object : FakeSurfaceHolder() {
        override fun getSurface(): Surface = displaySurface
        override fun getSurfaceFrame() = size
        override fun setFixedSize(width: Int, height: Int) {
            size = Rect(0, 0, width, height)
            reader?.let { it.close(); displaySurface = readerSurface() }
            emitSurfaceChanged(PixelFormat.RGBA_8888, width, height)
        }
    }
    @Implementation override fun getHolder(): SurfaceHolder = displayHolder

    private fun readerSurface(): Surface = ImageReader.newInstance(size.width(), size.height(), PixelFormat.RGBA_8888, 2).also { reader = it }.apply {
        setOnImageAvailableListener({ reader ->
            reader.acquireNextImage()?.use { image ->
                val plane = image.planes[0]
                frame = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, image.height, Bitmap.Config.ARGB_8888).apply { copyPixelsFromBuffer(plane.buffer) }
                realView.postInvalidate()
            }
        }, Handler(Looper.getMainLooper()))
    }.surface

    @Implementation protected fun dispatchDraw(canvas: Canvas) {
        frame?.let { canvas.drawBitmap(it, size, Rect(0, 0, realView.width, realView.height), null) }
    }
}

/** A VideoView (Robolectric's VideoView shadow, which records what it plays) with the display's surface. */
@Implements(VideoView::class)
class ShadowDisplayVideoView : ShadowDisplaySurfaceView()
