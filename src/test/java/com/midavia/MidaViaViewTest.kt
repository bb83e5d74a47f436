/*
 * Checks the pooled video view and its module as React Native reaches them, with clips served over
 * loopback HTTP. setUp starts a server that returns one generated two-second WAV for any path
 * ending in .wav and a 404 for every other path. It also builds an activity with a content root
 * and takes the single view manager and module from the package. Each test mounts views with a
 * videoConfig map, drives them through props, commands or the process lifecycle, and asserts on
 * JsRecorder's event strings, filtered by view tag and event name. tearDown cleans up the manager
 * and lets 200 ms pass before stopping the server.
 */
package com.midavia

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.sun.net.httpserver.HttpServer
import com.video.TestClips
import com.video.TestClips.advance
import com.video.TestClips.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import rnhost.HostReactContext
import rnhost.JsRecorder
import java.net.InetSocketAddress

/** MidaViaView and MidaViaModule as MidaViaViewPackage hands them to React Native; clips come from a local server. */
@RunWith(RobolectricTestRunner::class)
class MidaViaViewTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var host: HostReactContext
    private lateinit var manager: MidaViaViewManager
    private lateinit var module: MidaViaModule
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before fun setUp() {
        // Binding to port 0 makes the OS choose a free port, which is read back from
        // server.address to build base.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            val clip = TestClips.wavBytes(2)
            createContext("/") { ex ->
                val ok = ex.requestURI.path.endsWith(".wav")
                // For HttpServer, a length of -1 means no response body, so a 404 is sent with
                // headers only.
                ex.sendResponseHeaders(if (ok) 200 else 404, if (ok) clip.size.toLong() else -1)
                if (ok) ex.responseBody.write(clip)
                ex.close()
            }
            start()
        }
        base = "http://127.0.0.1:${server.address.port}"
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity))   // as ReactActivity does with its root view
        host = HostReactContext(activity.application)
        ReactNativeFeatureFlagsForTests.setUp()   // the pure-Java flags the app's start switches to (stubs/host)
        val pkg = MidaViaViewPackage()
        manager = pkg.createViewManagers(host).single() as MidaViaViewManager
        module = pkg.createNativeModules(host).single() as MidaViaModule
        // A 100 ms interval makes progress events arrive often enough for the waits below; the
        // first progress event echoes it as progressIntervalMs=100.0.
        module.setProgressUpdateIntervalMs(100.0)
        // The recorder is cleared after the package is built, so tests match only calls made
        // during the test itself.
        JsRecorder.calls.clear()
    }

    @After fun tearDown() {
        // Releasing the manager's players first and then advancing 200 ms lets queued work run
        // before the server goes away.
        manager.cleanup()
        advance(200)
        server.stop(0)
    }

    /** Mounts a MidaViaView as Fabric would, with its videoConfig. */
    private fun mount(tag: Int, vararg config: Any?): MidaViaView {
        // The config varargs alternate key and value; for example, mount(2, "id", "m1", "status",
        // 1) yields videoConfig {id=m1, status=1}.
        val props = ReactStylesDiffMap(JavaOnlyMap.of("videoConfig", JavaOnlyMap.of(*config)))
        // The context's surface id 1 is the leading 1 that events() expects in every receiveEvent
        // line.
        val view = manager.createView(tag, ThemedReactContext(host, activity, "looky", 1), props, null, null)
        // A fixed 320 by 180 size attaches the view to the window with a real layout.
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(view, 320, 180)
        return view
    }
    private fun update(view: MidaViaView, vararg config: Any?) = manager.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of("videoConfig", JavaOnlyMap.of(*config))))
    /**
     * This is a prefix match on surface 1, the view tag and the event name, so the payload can be
     * anything.
     */
    private fun events(tag: Int, name: String) = JsRecorder.calls.filter { it.startsWith("RCTModernEventEmitter.receiveEvent(1, $tag, $name,") }
    /**
     * The regex pulls the number out of the latest progress payload; for example,
     * "currentTimeMs=1500.0" gives 1500.0.
     */
    private fun lastProgressMs(tag: Int) = Regex("currentTimeMs=([0-9.]+)").find(events(2, "onVideoProgress").last())!!.groupValues[1].toDouble()
    /**
     * This is true only when every fragment occurs somewhere in the string, in any order.
     */
    private fun String.has(vararg entries: String) = entries.all { contains(it) }
    /**
     * The latest isPlaying report decides the result, and the result is false until any report
     * exists.
     */
    private fun playing(tag: Int) = events(tag, "onVideoIsPlayingChanged").lastOrNull()?.contains("isPlaying=true") == true

    @Test fun playsFromThePoolAndPausesInTheBackground() {
        mount(2, "id", "m1", "url", "$base/m1.wav", "status", 1, "muted", true)
        waitUntil("loaded") { events(2, "onVideoLoaded").isNotEmpty() }
        // The two-second clip is reported as 2000.0 ms.
        assertTrue(events(2, "onVideoLoaded")[0].has("videoId=m1", "videoDurationMs=2000.0"))
        waitUntil("progress") { events(2, "onVideoProgress").size >= 3 }
        assertTrue(events(2, "onVideoProgress")[0].has("videoId=m1", "progressIntervalMs=100.0"))

        // The process lifecycle is cast to its registry so the test can send events itself;
        // ON_START comes first so that ON_STOP is a real transition.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // Going to the background must pause the view; coming back with ON_START lets it finish
        // the clip.
        waitUntil("paused in background") { !playing(2) }
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        waitUntil("played to end") { events(2, "onVideoDidPlayToEnd").isNotEmpty() }
        // With no endAtMs in the config, the end is the clip's full 2000 ms, and didPlayToEndAtMs
        // stays false.
        assertTrue(events(2, "onVideoDidPlayToEnd")[0].has("isLooping=false", "didPlayToEndAtMs=false", "currentTimeMs=2000.0"))
    }

    @Test fun endAtMsStopsAndLoopsBackToStartFromMs() {
        // The window 300 to 900 ms with shouldLoop should repeatedly end at 900 and restart at
        // 300.
        mount(2, "id", "m1", "url", "$base/m1.wav", "status", 1, "startFromMs", 300, "endAtMs", 900, "shouldLoop", true)
        // Waiting for two ends proves that the first end looped instead of stopping.
        waitUntil("two loops") { events(2, "onVideoDidPlayToEnd").size >= 2 }
        assertTrue(events(2, "onVideoDidPlayToEnd")[0].has("isLooping=true", "didPlayToEndAtMs=true"))
        advance(150)
        // Mid-loop, progress must stay inside the configured window.
        assertTrue(lastProgressMs(2) in 300.0..900.0)
    }

    /**
     * Seven views get tags 2, 4, up to 14, all with status 2; the pool has room for six.
     */
    @Test fun sixPlayersThenPoolExhaustedThenActiveSteals() {
        (0 until 7).forEach { mount(2 * it + 2, "id", "s$it", "url", "$base/s$it.wav", "status", 2) }
        advance(300)
        assertEquals(1, events(14, "onPlayerError").size)
        // Only the seventh, tag 14 with id s6, is refused, with code 1000.
        assertTrue(events(14, "onPlayerError")[0].has("videoId=s6", "message=No available players in pool", "code=1000"))
        assertTrue((0 until 6).all { events(2 * it + 2, "onPlayerError").isEmpty() })

        // A status-1 view mounted when the pool is full still gets to play.
        mount(16, "id", "a", "url", "$base/a.wav", "status", 1)
        waitUntil("active plays") { playing(16) }
        // Exactly one of the six earlier views is reset, since its player went to the status-1
        // view.
        assertEquals(1, (0 until 6).count { events(2 * it + 2, "onVideoDidReset").isNotEmpty() })
    }

    @Test fun commandsSeekScrubAndCleanup() {
        val v = mount(2, "id", "m1", "url", "$base/m1.wav", "status", 1)
        waitUntil("playing") { playing(2) }
        // The seek is issued while scrubbing is on, so progress stays frozen until scrubbing ends.
        manager.receiveCommand(v, "setIsSeeking", JavaOnlyArray.of(true))
        manager.receiveCommand(v, "seek", JavaOnlyArray.of(1500.0))
        val ticks = events(2, "onVideoProgress").size
        advance(400)
        assertEquals(ticks, events(2, "onVideoProgress").size)   // no ticks while scrubbing
        // Command 3 is the integer form of setIsSeeking; turning it off reports the seek target
        // exactly.
        manager.receiveCommand(v, 3, JavaOnlyArray.of(false))     // setIsSeeking by its integer id
        assertEquals(1500.0, lastProgressMs(2), 0.0)

        // a scrub without a seek reports where the player is, not the last scrub's position
        advance(200)
        manager.receiveCommand(v, "setIsSeeking", JavaOnlyArray.of(true))
        manager.receiveCommand(v, "setIsSeeking", JavaOnlyArray.of(false))
        // Once time has passed, a scrub with no seek reports the live position, which is beyond
        // 1500 ms.
        assertTrue(lastProgressMs(2) > 1500.0)

        manager.receiveCommand(v, "cleanup", JavaOnlyArray())
        // The cleanup command yields exactly one reset event.
        assertEquals(1, events(2, "onVideoDidReset").size)
    }

    @Test fun adConfigWithNoAdServedStillPlaysTheVideo() {
        // The ad events must be exported as direct event types, or JS could not subscribe to them.
        val exported = manager.exportedCustomDirectEventTypeConstants.keys
        assertTrue(exported.containsAll(listOf("onAdsLoaded", "onAdsSkipped", "onAdsClicked", "onAdsError", "onAdsCompleted")))
        // The ad URL does not end in .wav, so the server answers 404 and no ad is served.
        mount(2, "id", "ad", "url", "$base/ad.wav", "status", 1, "adConfig", JavaOnlyMap.of("vastAdUrl", "$base/vast.xml"))
        waitUntil("ad error") { events(2, "onAdsError").isNotEmpty() }
        // The failed ad fetch is reported with code 1009, after which content playback must still
        // start.
        assertTrue(events(2, "onAdsError")[0].has("videoId=ad", "code=1009"))
        waitUntil("content plays") { playing(2) }
        assertTrue(events(2, "onAdsLoaded").isEmpty())
    }

    @Test fun playerErrorAfterThreeRetries() {
        // A .mp4 path gets a 404 from the server, so loading fails.
        mount(2, "id", "bad", "url", "$base/missing.mp4", "status", 1)
        waitUntil("player error") { events(2, "onPlayerError").isNotEmpty() }
        // The extra 500 ms shows that the error is reported once and not repeated.
        advance(500)
        assertEquals(1, events(2, "onPlayerError").size)
        assertTrue(events(2, "onPlayerError")[0].has("videoId=bad", "code=2004"))
    }

    @Test fun moduleSwitchesCacheAndTrackedViews() {
        module.setLoggingEnabled(true)
        assertTrue(module.isLoggingEnabled())
        module.setLoggingEnabled(false)
        module.setDebugColorsEnabled(true)
        assertTrue(module.isDebugColorsEnabled())
        module.setDebugColorsEnabled(false)
        module.setProgressUpdateIntervalMs(0.0)
        // An interval of 0 is not kept; the getter then reports 500 ms.
        assertEquals(500.0, module.getProgressUpdateIntervalMs(), 0.0)
        module.setProgressUpdateIntervalMs(100.0)
        module.requestGarbageCollection()

        module.setMaxCacheSize(50.0)   // MB, as the spec says
        // The size is stored in bytes: 50 × 1024 × 1024 = 52,428,800.
        assertEquals(50.0 * 1024 * 1024, module.getCacheInfo().getDouble("maxSize"), 0.0)

        // a view that skips cleanup on detach keeps its player until cleanupTrackedViews
        val v = mount(2, "id", "kept", "url", "$base/kept.wav", "status", 1, "skipCleanOnDetach", true)
        waitUntil("playing") { playing(2) }
        (v.parent as ViewGroup).removeView(v)
        advance(100)
        assertTrue(events(2, "onVideoDidReset").isEmpty())
        // The module-wide sweep releases the kept view, giving exactly one reset.
        module.cleanupTrackedViews()
        advance(100)
        assertEquals(1, events(2, "onVideoDidReset").size)

        module.clearVideoCache()
        // After the cache is cleared, getCacheInfo counts zero videos.
        assertEquals(0.0, module.getCacheInfo().getDouble("videoCount"), 0.0)
    }
}
