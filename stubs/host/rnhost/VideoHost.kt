// Stand-in for the device's video decoder and display surface, which Robolectric lacks (tests and the start): see README, "Stand-ins".
package rnhost

import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.ImageReader
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaFormat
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
 */
@Implements(SurfaceView::class)
open class ShadowDisplaySurfaceView : ShadowVideoView() {
    // native graphics (the start's) has no SurfaceTexture-backed surface; an ImageReader's is valid there
    private val displaySurface = Surface(SurfaceTexture(0)).takeIf { it.isValid } ?: ImageReader.newInstance(64, 48, PixelFormat.RGBA_8888, 2).surface
    private val displayHolder = object : FakeSurfaceHolder() {
        override fun getSurface(): Surface = displaySurface
        override fun getSurfaceFrame() = Rect(0, 0, 64, 48)
    }
    @Implementation override fun getHolder(): SurfaceHolder = displayHolder
}

/** A VideoView (Robolectric's VideoView shadow, which records what it plays) with the display's surface. */
@Implements(VideoView::class)
class ShadowDisplayVideoView : ShadowDisplaySurfaceView()
