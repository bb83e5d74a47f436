/*
 * Mounts an FpsMeter view through the app's own view manager in a resumed activity. It then steps
 * the main looper one frame at a time and reads the text the view writes. The Choreographer is
 * paused with a fixed frame delay, so every clock step delivers exactly one frame. Pausing the
 * activity must stop the updates, and resuming it must start them again.
 */
package com.zenvetec.app.debug

import rnhost.HostReactContext
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.zenvetec.app.waterfall.appViewManager
import com.zenvetec.app.waterfall.themedContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FpsMeterTest {
    /** Frames 16 ms apart, one per clock step (a free-running Choreographer never lets the looper idle). */
    private fun frames(n: Int) = repeat(n) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    @Test fun showsTheFrameRateWhileTheActivityIsResumed() {
        // A paused ShadowChoreographer only fires frames when the clock advances. Together with
        // the 16 ms delay, each idleFor(16 ms) in frames() yields one frame.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // fontSize 12 is passed as a style prop, and the next assertion checks that it reached the
        // TextView's textSize.
        val view = HostReactContext.createView(appViewManager<FpsMeterManager>(activity.get(), "FpsMeter"), 2, themedContext(activity.get()), ReactStylesDiffMap(JavaOnlyMap.of("fontSize", 12.0)))
        activity.get().setContentView(view)
        assertEquals(12f, view.textSize)

        // 25 frames advance the clock by 400 ms.
        frames(25)
        // 1000 / 16 = 62.5, which the meter shows as 62.
        assertEquals("62 FPS", view.text.toString())   // 1 s / 16 ms

        activity.pause()
        // Clearing the text shows whether anything writes to it while the activity is paused.
        view.text = ""
        frames(25)
        assertEquals("", view.text.toString())

        activity.resume()
        frames(25)
        assertEquals("62 FPS", view.text.toString())
    }
}
