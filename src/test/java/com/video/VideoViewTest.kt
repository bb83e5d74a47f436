/*
 * Mounts VideoView instances through the view manager that VideoViewPackage creates, and drives
 * them through JsiVideoModule as JS would. Native-to-JS traffic is read from JsRecorder, and the
 * shared ExoPlayer's state is read directly. setUp builds a fresh activity, host and
 * SharedExoPlayerMediaManager, so each test starts like a new app, and tearDown drops every
 * mounted view and releases the player. mount waits for the media source to load; the tests then
 * call play, seek, mute or suspend and wait, through the looper-driven clock in TestClips, for the
 * matching events or player state.
 */
package com.video

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.Player
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.video.TestClips.advance
import com.video.TestClips.fromJsThread
import com.video.sharedExoPlayer.SharedExoPlayerMediaManager
import com.video.sharedExoPlayer.SharedExoPlayerViewManager
import com.video.sharedExoPlayer.views.SharedExoPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import rnhost.HostReactContext
import rnhost.JsRecorder
import rnhost.ShadowDisplaySurfaceView
import rnhost.TestVideo
import rnhost.VideoHost
import java.io.File

/** VideoView and VideoHelpersModule as VideoViewPackage hands them to React Native: one shared ExoPlayer. */
@RunWith(RobolectricTestRunner::class)
class VideoViewTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var host: HostReactContext
    private lateinit var manager: SharedExoPlayerViewManager
    private lateinit var module: JsiVideoModule
    /**
     * A getter, because setUp replaces mediaManager and a stored reference would point to an
     * earlier test's player.
     */
    private val player get() = SharedExoPlayerViewManager.mediaManager.exoPlayer
    /**
     * JUnit builds a new instance per test, so each test writes its own 10 s WAV.
     */
    private val clip = TestClips.wavFile(10).toURI().toString()

    @Before fun setUp() {
        // This must run before the activity is built, so that Compose content in the views
        // recomposes.
        TestClips.reviveComposeMainDispatcher()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity))   // as ReactActivity does with its root view
        host = HostReactContext(activity.application)
        // the player lives as long as the process; each test stands for a fresh app start
        SharedExoPlayerViewManager.mediaManager = SharedExoPlayerMediaManager(activity.application)
        val pkg = VideoViewPackage()
        manager = pkg.createViewManagers(host).single() as SharedExoPlayerViewManager
        module = pkg.getModule("VideoHelpersModule", host) as JsiVideoModule
        // Clearing the recorder makes events() see only this test's calls.
        JsRecorder.calls.clear()
    }

    /**
     * Every mounted view is kept here so that tearDown can drop it.
     */
    private val mounted = mutableListOf<SharedExoPlayerView>()

    /** Unmounts as Fabric would (the player and its registry outlive a test), and lets the player settle. */
    @After fun tearDown() {
        // Views are dropped first, the looper then runs 300 ms so pending player work finishes,
        // and only then is the player released.
        mounted.forEach { manager.onDropViewInstance(it) }
        advance(300)
        player.release()
    }

    /**
     * flatMap yields alternating key and value entries, such as
     * "isVideoLoadedEventEmissionToJsEnabled" followed by true, in the form JavaOnlyMap.of
     * expects.
     */
    private val gates = listOf("IsBufferingChanged", "Loaded", "Error", "IsPlayingChanged", "Progress", "DidPlayToEnd", "DidReset")
        .flatMap { listOf("isVideo${it}EventEmissionToJsEnabled", true) }

    /** Mounts a VideoView as Fabric would, with every event gate open, and lets its media source load. */
    private fun mount(tag: Int, id: String, vararg props: Any?): SharedExoPlayerView {
        // The nanoTime suffix keeps each nativeID unique in the registry that outlives tests.
        // Props passed later in the list replace these defaults, which the tests that pass their
        // own videoUri or nativeID rely on.
        val all = listOf<Any?>("nativeID", "$id-${System.nanoTime()}", "videoUri", clip, "previewUri", "") + gates + props
        val view = manager.createView(tag, ThemedReactContext(host, activity, "looky", 1), ReactStylesDiffMap(JavaOnlyMap.of(*all.toTypedArray())), null, null)
        // The view is laid out at 320x180, the size of the frame bitmap the poster test draws
        // into.
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(view, 320, 180)
        Thread.sleep(400)   // the media source is built on an IO thread, in wall-clock time
        // Some player time passes too, so the main-thread side of loading runs.
        advance(100)
        return view.also { mounted += it }
    }
    /**
     * A timeout is rethrown with the player's state, position and playWhenReady in its message.
     */
    private fun waitUntil(what: String, cond: () -> Boolean) = try { TestClips.waitUntil(what, cond) } catch (e: IllegalStateException) {
        throw IllegalStateException("${e.message}: player state=${player.playbackState} playWhenReady=${player.playWhenReady} position=${player.currentPosition}")
    }
    /**
     * reactId is read with !!, which fails if the view has no id yet.
     */
    private val SharedExoPlayerView.rid get() = reactId!!
    /**
     * The prefix includes the comma after the tag, so tag 2 does not match events for a tag such
     * as 20.
     */
    private fun events(tag: Int, name: String) = JsRecorder.calls.filter { it.startsWith("RCTEventEmitter.receiveEvent($tag, $name") }
    /**
     * Runs on a separate thread because the sync getter blocks until the main thread answers.
     */
    private fun isPlaying(v: SharedExoPlayerView) = fromJsThread { module.getIsPlayingOrPreparingToPlay(v.rid) }

    @Test fun playsAClipWithinItsBoundsAndTellsJs() {
        // From 200 ms to 1200 ms with a 100 ms interval gives about ten progress events. The check
        // below asks for only five, to leave slack.
        val v = mount(2, "clip", "startFromMs", 200.0, "endAtMs", 1200.0, "progressUpdateIntervalMs", 100.0, "shouldForceTextureView", true)
        module.play(v.rid)
        waitUntil("did play to end") { events(2, "onVideoDidPlayToEnd").isNotEmpty() }

        // The reported duration is the whole 10 s clip, not the 1000 ms window.
        assertEquals("RCTEventEmitter.receiveEvent(2, onVideoLoaded, {videoDurationMs=10000.0})", events(2, "onVideoLoaded").first())
        assertTrue(events(2, "onVideoIsBufferingChanged").last().endsWith("{isBuffering=false})"))
        assertTrue(events(2, "onVideoIsPlayingChanged").first().endsWith("{isPlaying=true})"))
        assertTrue(events(2, "onVideoProgress").size >= 5)
        // stopped at endAtMs (not looping), short of the clip's 10 s
        waitUntil("paused") { !player.isPlaying }
        // The upper bound leaves 300 ms of slack for the stop to land after endAtMs.
        assertTrue(player.currentPosition in 1200..1500)
        // shouldForceTextureView: the player surface came from the layout, with a TextureView
        assertTrue(descendants(v).any { it is TextureView })
    }

    @Test fun loopingClipRestartsAtStartFromMs() {
        // With shouldLoop, reaching 800 ms sends DidPlayToEnd and jumps back to 300 ms, so two
        // events mean two full loops.
        val v = mount(2, "loop", "startFromMs", 300.0, "endAtMs", 800.0, "shouldLoop", true, "progressUpdateIntervalMs", 50.0)
        module.play(v.rid)
        waitUntil("two loops") { events(2, "onVideoDidPlayToEnd").size >= 2 }
        waitUntil("playing again") { player.isPlaying }
        assertTrue(player.currentPosition in 300 until 800)
    }

    @Test fun missingFileGivesVideoError() {
        // This videoUri replaces the default clip, and the file does not exist.
        val v = mount(2, "missing", "videoUri", "file:///nowhere/clip.mp4")
        module.play(v.rid)
        waitUntil("video error") { events(2, "onVideoError").isNotEmpty() }
        // The error event carries a null payload.
        assertEquals("RCTEventEmitter.receiveEvent(2, onVideoError, null)", events(2, "onVideoError").single())
    }

    @Test fun oneViewPlaysAtATimeAndSeekMayTakeOver() {
        // The tags must differ, because events are filtered by tag.
        val a = mount(2, "a"); val b = mount(4, "b")
        module.play(a.rid)
        waitUntil("a playing") { player.isPlaying }
        module.play(b.rid)
        // Starting b takes the shared player away from a, and a is told through DidReset.
        waitUntil("a reset") { events(2, "onVideoDidReset").isNotEmpty() }
        assertFalse(isPlaying(a)); assertTrue(isPlaying(b))
        // A view that has been reset reports a position of 0.
        assertEquals(0.0, fromJsThread { module.getCurrentTimeMs(a.rid) }, 0.0)

        // a prevented seek leaves the idle view alone; an allowed one takes the player over, paused there
        module.seek(a.rid, 700.0, true)
        advance(100)
        assertTrue(isPlaying(b))
        // With the third argument false, the seek moves the player to a and resets b. Playback
        // stays paused at 700 ms.
        module.seek(a.rid, 700.0, false)
        waitUntil("b reset") { events(4, "onVideoDidReset").isNotEmpty() }
        assertFalse(isPlaying(a))
        assertEquals(700.0, fromJsThread { module.getCurrentTimeMs(a.rid) }, 0.0)

        // togglePlayPause blocks, so it runs from the JS thread.
        fromJsThread { module.togglePlayPause(a.rid) }
        waitUntil("a playing") { player.isPlaying }
        module.pause(a.rid)
        waitUntil("a paused") { !player.isPlaying }
        assertFalse(isPlaying(a))
    }

    @Test fun globalMuteAndForceUnmute() {
        // b sets isForceUnmuted, so it plays with sound even while the global mute is on.
        val a = mount(2, "a"); val b = mount(4, "b", "isForceUnmuted", true)
        module.setIsMuted(true)
        module.play(a.rid)
        waitUntil("a playing") { player.isPlaying }
        assertTrue(fromJsThread { module.getIsMuted() })
        // The global mute shows as player volume 0.
        assertEquals(0f, player.volume)
        module.toggleIsMuted()
        waitUntil("unmuted") { player.volume == 1f }
        assertFalse(module.getIsMuted())
        module.setIsMuted(true)
        waitUntil("muted") { player.volume == 0f }
        module.play(b.rid)
        waitUntil("b overrides global mute") { isPlaying(b) && player.volume == 1f }
    }

    @Test fun suspendResumeAndPendingPlay() {
        val a = mount(2, "a")
        module.play(a.rid)
        waitUntil("a playing") { player.isPlaying }
        // Suspending pauses the current view but keeps it as the one to resume.
        module.suspendCurrentlyPlayingVideo()
        waitUntil("suspended") { !player.isPlaying }
        module.playSuspendedVideoIfPresent()
        waitUntil("resumed") { player.isPlaying }

        // an id asked to play before its view exists plays once the view registers
        val pendingId = "pending-${System.nanoTime()}"
        // The id is registered before any view has it. mount then passes it as nativeID, so the
        // view plays as soon as it registers.
        module.setShouldPlayOnViewModelStoreReactId(pendingId)
        val c = mount(6, "c", "nativeID", pendingId)
        waitUntil("pending view plays") { isPlaying(c) }
        // a lost the player to c and so received a reset.
        assertTrue(events(2, "onVideoDidReset").isNotEmpty())

        // the app going to the background and back pauses and restarts the mounted surface
        host.onHostResume(activity)
        host.onHostPause()
        waitUntil("host paused") { !player.playWhenReady }
        host.onHostResume(activity)
        waitUntil("host resumed") { player.playWhenReady }
    }

    /** The poster covers the player until its first frame renders, and again once another view takes the player. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(shadows = [ShadowDisplaySurfaceView::class])
    fun previewShowsUntilTheFirstFrameAndWhenAnotherViewPlays() {
        // Installs a decoder so the MP4's frames actually render.
        VideoHost.installDecoder()
        val orange = Color.rgb(230, 120, 30)
        val poster = File.createTempFile("poster", ".png").apply { deleteOnExit() }
        poster.outputStream().use { Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).apply { eraseColor(orange) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A short 30-frame MP4 whose first rendered frame can hide the poster.
        val movie = TestVideo.write(File.createTempFile("movie", ".mp4").apply { deleteOnExit() }, frames = 30)
        // previewUri takes a plain file path here, not a file URI.
        val a = mount(2, "a", "videoUri", movie.toURI().toString(), "previewUri", poster.path); val b = mount(4, "b")
        val frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)
        // Samples the centre pixel (160, 90) of the 320x180 view. The bitmap is erased to black
        // first, so a colour left from an earlier draw cannot pass as the poster.
        fun showsPoster() = frame.apply { eraseColor(Color.BLACK); a.draw(Canvas(this)) }.getPixel(160, 90) == orange

        waitUntil("poster shown") { showsPoster() }
        module.play(a.rid)
        waitUntil("first frame hides the poster") { player.isPlaying && !showsPoster() }
        module.play(b.rid)
        waitUntil("poster shown again") { isPlaying(b) && showsPoster() }
    }

    /**
     * Depth-first, with v itself first, so a TextureView anywhere under the view is found.
     */
    private fun descendants(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { descendants(g.getChildAt(it)) } } ?: emptyList())
}

