// Stand-in for the device's video decoder, frame retriever, media player and display surface, which Robolectric lacks (tests and the start): see README, "Stand-ins".
package rnhost

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.ImageReader
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewTreeObserver
import android.widget.VideoView
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.DiscardingTrackOutput
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.PositionHolder
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.math.roundToInt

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

    /** What the device's media framework reads of a media file: its duration and, if it has one, its video track's format. */
    class Media(val durationMs: Long, val video: Format?)

    /**
     * Reads the media at [uri] (a file path, file, content or http URI) with media3's extractors, as the device's media
     * framework and scanner read it: null if it is missing or no media the device can read.
     */
    fun measure(uri: Uri): Media? {
        val formats = mutableListOf<Format>()
        var seekMap: SeekMap? = null
        val output = object : ExtractorOutput {
            override fun track(id: Int, type: Int): TrackOutput = object : TrackOutput by DiscardingTrackOutput() {
                override fun format(format: Format) { formats += format }
            }
            override fun endTracks() {}
            override fun seekMap(map: SeekMap) { seekMap = map }
        }
        val source = DefaultDataSource(RuntimeEnvironment.getApplication(), false)
        fun open(at: Long) = source.open(DataSpec.Builder().setUri(uri).setPosition(at).build())
            .let { DefaultExtractorInput(source, at, if (it == C.LENGTH_UNSET.toLong()) it else at + it) }
        try {
            var input = open(0)
            val extractor = DefaultExtractorsFactory().createExtractors().firstOrNull { e -> e.sniff(input).also { input.resetPeekPosition() } } ?: return null
            extractor.init(output)
            val position = PositionHolder()
            while (seekMap == null || formats.isEmpty()) when (extractor.read(input, position)) {
                Extractor.RESULT_END_OF_INPUT -> break
                Extractor.RESULT_SEEK -> { source.close(); input = open(position.position) }
            }
        } catch (e: IOException) {
            return null
        } finally {
            source.close()
        }
        return Media(seekMap?.durationUs?.takeIf { it != C.TIME_UNSET }?.div(1000) ?: 0, formats.firstOrNull { it.width > 0 })
    }
}

/**
 * The device's MediaMetadataRetriever: the facts of the media it is given, read by [VideoHost.measure], and its frames.
 * The decoder stand-in cannot picture H.263, so a frame is a plain picture at the video's size (or scaled to fit the size
 * asked, keeping its aspect ratio), for any time within the duration (a negative time: a representative frame, the first);
 * none past the end or for media with no video track.
 */
@Implements(MediaMetadataRetriever::class)
class ShadowDeviceMetadataRetriever : ShadowMediaMetadataRetriever() {
    private var media: VideoHost.Media? = null

    private fun open(uri: Uri) { media = VideoHost.measure(uri) ?: throw IllegalArgumentException("setDataSource failed: cannot read $uri") }

    @Implementation override fun setDataSource(path: String) = open(Uri.fromFile(File(path)))
    @Implementation override fun setDataSource(context: Context, uri: Uri) = open(uri)
    @Implementation override fun setDataSource(uri: String, headers: Map<String, String>?) = open(Uri.parse(uri))
    @Implementation override fun setDataSource(fd: FileDescriptor, offset: Long, length: Long) {
        // the device reads the caller's descriptor; here its bytes are copied to a file to measure (closing no descriptor)
        val bytes = FileInputStream(fd).channel
        val copy = File.createTempFile("retriever", null).apply { deleteOnExit() }
        copy.outputStream().use { out -> (bytes.size() - offset).let { rest -> bytes.transferTo(offset, if (length in 0..rest) length else rest, out.channel) } }
        open(Uri.fromFile(copy))
    }

    /**
     * Only duration, width, height and rotation are answered here. Every other key, such as the
     * MIME type or whether the media has video, gives null in this stub, where Android's retriever
     * answers it from the media.
     */
    @Implementation override fun extractMetadata(keyCode: Int): String? = media?.let { m ->
        when (keyCode) {
            MediaMetadataRetriever.METADATA_KEY_DURATION -> "${m.durationMs}"
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH -> m.video?.width?.toString()
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT -> m.video?.height?.toString()
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION -> m.video?.rotationDegrees?.toString()
            else -> null
        }
    }

    /**
     * The option is ignored: any time within the duration gives the same grey picture, where
     * Android's retriever picks the frame by option (closest, previous or next sync frame).
     */
    @Implementation override fun getFrameAtTime(timeUs: Long, option: Int): Bitmap? = frame(timeUs, null)
    @Implementation override fun getScaledFrameAtTime(timeUs: Long, option: Int, dstWidth: Int, dstHeight: Int): Bitmap? = frame(timeUs, dstWidth to dstHeight)

    private fun frame(timeUs: Long, fit: Pair<Int, Int>?): Bitmap? {
        val m = media ?: throw IllegalStateException("No data source")
        val video = m.video?.takeIf { timeUs <= m.durationMs * 1000 } ?: return null
        val scale = fit?.let { (w, h) -> minOf(1f * w / video.width, 1f * h / video.height) } ?: 1f
        return Bitmap.createBitmap(maxOf(1, (video.width * scale).roundToInt()), maxOf(1, (video.height * scale).roundToInt()), Bitmap.Config.ARGB_8888)
            .apply { eraseColor(Color.LTGRAY) }
    }
}

/**
 * The device's MediaPlayer (Robolectric's player states and playback clock): it opens a file path, file or content URI by
 * reading it as [VideoHost.measure] does, so it knows the media's duration and video size; media it cannot read fails to open.
 */
@Implements(MediaPlayer::class)
class ShadowDeviceMediaPlayer : ShadowMediaPlayer() {
    private var video: Format? = null

    @Implementation override fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>?) {
        val media = VideoHost.measure(uri) ?: throw FileNotFoundException("Cannot open $uri")
        video = media.video
        addMediaInfo(DataSource.toDataSource(context, uri, headers), MediaInfo(media.durationMs.toInt(), 0))
        super.setDataSource(context, uri, headers)
    }

    @Implementation override fun getVideoWidth() = video?.width ?: 0
    @Implementation override fun getVideoHeight() = video?.height ?: 0

    @RealObject private lateinit var player: MediaPlayer

    /**
     * Playing a video shows its frames on the player's display, after the call returns, as the device's decoder renders
     * them: a plain light-grey frame, as the decoder stand-in pictures no H.263.
     */
    @Implementation override fun start() {
        super.start()
        // One grey frame is drawn once, shortly after start, so pausing or seeking changes nothing
        // on the display; Android's player keeps rendering the video's frames for as long as it
        // plays.
        Handler(Looper.getMainLooper()).post {
            val surface = ReflectionHelpers.getField<SurfaceHolder?>(player, "mSurfaceHolder")?.surface?.takeIf { video != null && it.isValid }
            surface?.lockHardwareCanvas()?.let { it.drawColor(Color.LTGRAY); surface.unlockCanvasAndPost(it) }
        }
    }
}

/**
 * A SurfaceView whose holder has a valid surface, as on a device (Robolectric's has none). A fixed size asked of the
 * holder resizes the surface and is reported to its callbacks, as the system does; what is drawn into an ImageReader's
 * surface (the start's) shows where the view is, as the display composes it.
 */
@Implements(SurfaceView::class)
open class ShadowDisplaySurfaceView : ShadowSurfaceView() {
    private var frame: Bitmap? = null
    private var size = Rect(0, 0, 64, 48)
    private var reader: ImageReader? = null
    // native graphics (the start's) has no SurfaceTexture-backed surface; an ImageReader's is valid there
    private var displaySurface = Surface(SurfaceTexture(0)).takeIf { it.isValid } ?: readerSurface()
    protected val displayHolder = object : FakeSurfaceHolder() {
        override fun getSurface(): Surface = displaySurface
        // The surface frame stays at 64x48 until setFixedSize is called, whatever the view's
        // laid-out size; Android's SurfaceView sizes its surface to the view unless a fixed size
        // is set.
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

/**
 * A VideoView as on a device: Android's own VideoView, over the device's media player, with the display's surface,
 * which is created (the holder's callbacks told) at the first frame after the view is attached, once it is laid out.
 */
@Implements(VideoView::class)
class ShadowDisplayVideoView : ShadowDisplaySurfaceView() {
    @Implementation override fun onAttachedToWindow() {
        val view = realView
        // Callbacks hear surfaceCreated and surfaceChanged once, at the first pre-draw after
        // attaching, and this shadow sends no surfaceDestroyed, where Android's SurfaceView sends
        // it when the view leaves its window.
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                view.viewTreeObserver.removeOnPreDrawListener(this)
                for (callback in displayHolder.callbacks.toList()) {
                    callback.surfaceCreated(displayHolder)
                    callback.surfaceChanged(displayHolder, PixelFormat.RGBA_8888, view.width, view.height)
                }
                return true
            }
        })
    }
}
