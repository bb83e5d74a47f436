/*
 * Mounts the trimmer view through its package's view manager in a Robolectric activity, with a
 * decoder installed by VideoHost and a synthetic video written to a temp file. mount then waits in
 * real time for the media3 player to become ready. Time moves only through idle, which steps the
 * main looper in 10 ms slices, sleeps briefly so the player's threads progress, and draws the
 * decor view every second slice so Compose lays out and draws. Tests drive the view with props,
 * commands and synthetic touches, read events from JsRecorder by name, and inspect merged Compose
 * semantics nodes for on-screen texts and labelled controls.
 */
package com.quadetra

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.common.Player
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.quadetra.videoTrimmerView.VideoTrimmerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import rnhost.HostReactContext
import rnhost.JsRecorder
import rnhost.ShadowDisplaySurfaceView
import rnhost.TestVideo
import rnhost.VideoHost
import java.time.Duration

/** VideoTrimmerView as JS drives it: VideoTrimmerViewPackage -> VideoTrimmerViewManager -> player, strip, events. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDisplaySurfaceView::class])
class VideoTrimmerViewTest {
    /**
     * Each test gets fresh files for its generated videos.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var controller: ActivityController<AppCompatActivity>
    /**
     * The activity is always read through the controller, so pause and resume in the tests act on
     * the same instance.
     */
    private val activity get() = controller.get()
    /**
     * The manager is held with an erased type so that createView, updateProperties and
     * receiveCommand can take a plain View.
     */
    private lateinit var vm: ViewManager<View, *>
    private lateinit var view: VideoTrimmerView
    /**
     * This is an offscreen target for the periodic decor-view draws in idle.
     */
    private val canvas = Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888))

    @Before fun setUp() {
        JsRecorder.calls.clear()
        // The decoder is installed before any player is created.
        VideoHost.installDecoder()
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity.setContentView(FrameLayout(activity))
        // React Native's pixel conversions read DisplayMetricsHolder, so it is filled from this
        // activity before any view manager runs.
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(activity)
        @Suppress("UNCHECKED_CAST")
        vm = VideoTrimmerViewPackage().createViewManagers(HostReactContext(activity.application))
            .single { it.name == "VideoTrimmerView" } as ViewManager<View, *>
    }

    /** A 3 s video (30 frames); the host's retriever gives the strip its thumbnail frames. */
    private fun video(frames: Int = 30, frameMs: Int = 100): String = TestVideo.write(tmp.newFile(), frames, frameMs).absolutePath

    /**
     * The config varargs become the "config" map, while props adds extra top-level key and value
     * pairs next to it.
     */
    private fun mount(vararg config: Any?, props: Array<Any?> = arrayOf()) {
        val themed = ThemedReactContext(HostReactContext(activity.application), activity, "looky", 1)
        view = vm.createView(2, themed, ReactStylesDiffMap(JavaOnlyMap.of("config", JavaOnlyMap.of(*config), *props)), null, null) as VideoTrimmerView
        (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).addView(view)
        // the player prepares on its own threads, in real time
        val player = view.viewModel.videoPlayerController.exoPlayer
        // The player is polled for up to 20 s of wall time until it reaches STATE_READY; 1500 ms
        // more then pass before the test asserts.
        val deadline = System.currentTimeMillis() + 20_000
        while (player.playbackState != Player.STATE_READY && System.currentTimeMillis() < deadline) idle(20)
        idle(1500)
    }

    /** Lets time pass: the main looper, the player's threads and, every 20 ms, a frame drawn as the display would. */
    private fun idle(ms: Long = 200) = repeat((ms / 10).toInt()) {
        // Each step advances the looper 10 ms and sleeps 2 ms of real time; for example, idle(200)
        // takes 20 steps and draws 10 frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(2)
        // Odd step indices draw a frame, which gives one frame every 20 ms of looper time.
        if (it % 2 == 1) activity.window.decorView.draw(canvas)
    }
    /**
     * Both helpers idle afterwards, so the change has taken effect before the next line.
     */
    private fun props(vararg p: Any?) { vm.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of(*p))); idle() }
    private fun command(name: String) { vm.receiveCommand(view, name, JavaOnlyArray()); idle() }

    /**
     * The payload is the text after ", 0, " up to the last ", ", which leaves the map, for example
     * "{isMuted=true}".
     */
    private fun events(name: String) = JsRecorder.calls.filter { it.startsWith("RCTModernEventEmitter.receiveEvent(1, 2, $name,") }
        .map { it.substringAfter(", 0, ").substringBeforeLast(", ") }
    private fun last(name: String) = events(name).last()
    /**
     * Only digits, dots and minus signs after "key=" are read; for example, "startTimeMs=1000.0,
     * endTimeMs" gives 1000.0.
     */
    private fun number(payload: String, key: String) = payload.substringAfter("$key=").takeWhile { it == '.' || it == '-' || it.isDigit() }.toDouble()
    private fun times() = events("onExposedTimeChanged").map { number(it, "currentTimeMs") }

    /**
     * The view's first child is the Compose root, queried with merging on, so a control's texts
     * and labels sit on one node.
     */
    private fun nodes() = (view.getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    private fun texts() = nodes().mapNotNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } }
    /**
     * The result is null both when no node matches and when several match.
     */
    private fun labelled(label: String) = nodes().singleOrNull { n -> n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true }

    /** A finger pressed at (x0, y), moved to x1 in steps, lifted. */
    private fun drag(x0: Float, y: Float, x1: Float) {
        // Timeline: a down event at 0 ms, eight evenly spaced moves 20 ms apart, and an up event
        // at 200 ms, each followed by 20 ms of idle.
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, dt: Long) { view.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, x, y, 0)); idle(20) }
        send(MotionEvent.ACTION_DOWN, x0, 0)
        for (i in 1..8) send(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8, i * 20L)
        send(MotionEvent.ACTION_UP, x1, 200)
    }
    private fun tap(label: String) {
        // The tap lands at the centre of the labelled node; !! fails the test if the label is
        // missing.
        val c = labelled(label)!!.boundsInRoot.center
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.x, c.y, 0))
        idle(400)
    }

    @Test fun configLoadsTheVideoTheStripAndReportsTheLayout() {
        mount("videoPath", video(), "maxSelectableDurationMs", 2000.0, "viewBackgroundColor", "-16777216", "videoBorderRadius", 8.0,
            "playerSurfaceContentScaleConfig", JavaOnlyMap.of("baseContentScale", "contain", "contentScaleForVideoNarrowerThanStage", "contain"))
        // The initial selection starts at 0 and is capped by the 2000 ms maximum.
        assertEquals("{currentTimeMs=0.0, isPlaying=false, startTimeMs=0.0, endTimeMs=2000.0}", last("onExposedTimeChanged"))
        assertEquals(16, view.viewModel.videoThumbsBitmaps.size)
        // With a 2000 ms selection, the duration note reads "2.00 / 2.00".
        assertTrue(texts().toString(), "2.00 / 2.00" in texts())
        // 4:3 video fitted to the 320 dp wide stage; trim strip at the bottom, 90% of the width
        assertEquals("{playerViewRect={x=0.0, width=320.0, y=115.0, height=240.0}, componentRect={x=0.0, width=320.0, y=0.0, height=470.0}, " +
            "playerSurfaceRect={x=0.0, width=320.0, y=115.0, height=240.0}, trimControlsViewRect={x=16.0, width=288.0, y=371.0, height=91.0}, " +
            "doVideoPlayerSurfaceAndTrimControlsOverlap=false}", last("onContentLayout"))
    }

    @Test fun tooShortVideoEmitsInvalidDurationAndShowsTheErrorCard() {
        // Three frames of 0 ms each give a clip too short to trim, so exactly one invalidDuration
        // error is sent.
        mount("videoPath", video(frames = 3, frameMs = 0))
        assertEquals(listOf("{errorType=invalidDuration}"), events("onError"))
        assertTrue(texts().toString(), "Can't use this video. Please try another" in texts())
    }

    @Test fun stripAndHandlesChangeTheSelectionWithinOneSecondAndTheMax() {
        mount("videoPath", video(), "maxSelectableDurationMs", 2000.0)
        fun range() = last("onExposedTimeChanged").let { number(it, "startTimeMs") to number(it, "endTimeMs") }
        val y = 437f // middle of the strip: 2000 ms over the 288 px window, 3 s over 432 px
        // The left handle's screen x is the strip's 16 px inset, plus the row's scroll offset,
        // plus the handle's own offset.
        fun leftHandleX() = 16f + view.viewModel.thumbsRowOffsetX + view.viewModel.trimLeftHandleOffsetX
        // A 200 px leftward drag scrolls to the end, so the fixed 2000 ms window becomes 1000 to
        // 3000.
        drag(250f, y, 50f) // scrolls the strip to its end: the selection follows, 2 s long
        assertEquals(1000.0 to 3000.0, range())
        // With 288 px per 2000 ms (about 6.9 ms per px), an 80 px drag adds about 556 ms, which
        // lands the start inside 1100 to 1600.
        drag(leftHandleX(), y, leftHandleX() + 80f)
        assertTrue(range().toString(), range().first in 1100.0..1600.0 && range().second == 3000.0)
        // Dragging far past the end is clamped to a minimum 1000 ms selection: 3000 − 1000 = 2000.
        drag(leftHandleX(), y, 310f) // stops 1 s before the end handle
        assertEquals(2000.0 to 3000.0, range())
        command("extractSelectedVideoRange")
        assertEquals("{startTimeMs=2000.0, endTimeMs=3000.0}", last("onExtractedSelectedVideoRange"))
        props("shouldShowTrimControls", false)
        idle(500)
        // Hiding the trim controls reports their rect as all zeros.
        assertTrue(last("onContentLayout"), last("onContentLayout").contains("trimControlsViewRect={x=0.0, width=0.0, y=0.0, height=0.0}"))
    }

    @Test fun playbackLoopsInsideTheSelectionAndPausesWithTheActivity() {
        mount("videoPath", video(), "maxSelectableDurationMs", 2000.0)
        command("togglePlayPause")
        // Three seconds is longer than the 2000 ms selection, so playback must wrap at least once.
        idle(3000)
        assertEquals("{currentTimeMs=0.0, isPlaying=true}", events("onVideoIsPlayingChanged").first())
        val t = times()
        // the end is checked after each progress report, so one tick may pass it before the jump back
        assertTrue(t.toString(), t.all { it < 2050.0 } && t.zipWithNext().any { (a, b) -> b < a })
        // Pausing the activity pauses playback, and resuming starts it again.
        controller.pause(); idle()
        assertTrue(last("onVideoIsPlayingChanged").contains("isPlaying=false"))
        controller.resume(); idle()
        assertTrue(last("onVideoIsPlayingChanged").contains("isPlaying=true"))
        command("togglePlayPause")
        // After a toggle pauses playback, this command restarts playback near the selection start,
        // under 100 ms.
        command("playFromRequestedStartTime")
        assertTrue(last("onVideoIsPlayingChanged"), last("onVideoIsPlayingChanged").contains("isPlaying=true") && number(last("onVideoIsPlayingChanged"), "currentTimeMs") < 100)
    }

    @Test fun nativeControlsPlayAndMuteAndFollowVolumeKeys() {
        // The native controls flag is a top-level prop, outside the config map.
        mount("videoPath", video(), props = arrayOf("shouldEnableNativeVideoPlayAndVolumeControls", true))
        tap("Mute")
        assertEquals(listOf("{isMuted=true}"), events("onVideoIsMutedChanged"))
        tap("Play")
        assertTrue(last("onVideoIsPlayingChanged").contains("isPlaying=true"))
        // Once muted, the control's label switches to Unmute.
        assertFalse(labelled("Unmute") == null)
        // A volume change unmutes (second event), a silent ringer mutes again (third event), and
        // the isMuted prop unmutes (fourth event).
        activity.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 5)); idle()
        activity.sendBroadcast(Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT)); idle()
        props("isMuted", false)
        props("shouldEnableNativeVideoPlayAndVolumeControls", false)
        // With the native controls off, a silent ringer adds no event, so the list stays at four
        // and the Mute control is gone.
        activity.sendBroadcast(Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT)); idle()
        assertEquals(listOf("{isMuted=true}", "{isMuted=false}", "{isMuted=true}", "{isMuted=false}"), events("onVideoIsMutedChanged"))
        assertEquals(null, labelled("Mute"))
    }

    @Test fun singleFramePickerModeBlocksPlaybackAndHidesTheNote() {
        mount("videoPath", video(), "singleFramePickerMode", true)
        command("togglePlayPause")
        command("playFromRequestedStartTime")
        idle(500)
        // In single-frame mode, neither play command produces an isPlaying event.
        assertEquals(emptyList<String>(), events("onVideoIsPlayingChanged"))
        // No "current / total" note is shown in this mode.
        assertFalse(texts().toString(), texts().any { "/" in it })
    }

    @Test fun coverScaleInAPortraitPlayerOverlapsTheTrimControls() {
        // A 0.6 aspect player with cover scaling enlarges the video surface until it reaches the
        // trim strip.
        mount("videoPath", video(), "playerAspectRatio", 0.6, "playerSurfaceContentScaleConfig",
            JavaOnlyMap.of("baseContentScale", "cover", "contentScaleForVideoNarrowerThanStage", "cover"))
        assertTrue(last("onContentLayout"), last("onContentLayout").endsWith("doVideoPlayerSurfaceAndTrimControlsOverlap=true}"))
    }
}
