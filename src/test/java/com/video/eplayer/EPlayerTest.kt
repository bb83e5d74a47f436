/*
 * Mounts the EPlayerNative view manager's ZVideoView in an activity and checks how props turn into
 * MediaPlayer and view settings. Robolectric's MediaPlayer needs media info registered for the uri
 * before it will prepare. prepare builds a player fixed at 1600x900 and passes it to the listener
 * the view registered, as the platform would once the player is ready. The tests then read volume,
 * looping and play state from the player, and read the resize from the view's scale.
 */
package com.video.eplayer

import rnhost.HostReactContext
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.zenvetec.app.waterfall.appViewManager
import com.zenvetec.app.waterfall.themedContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import kotlin.math.ln

/** Robolectric's VideoView records the uri and listeners; the prepared player is handed over as the platform would. */
@RunWith(RobolectricTestRunner::class)
class EPlayerTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * The view manager is looked up by its registered name, "EPlayerNative".
     */
    private val vm: EPlayerManager = appViewManager(activity, "EPlayerNative")
    private val uri = "file:///sdcard/clip.mp4"

    private fun mount(props: JavaOnlyMap): ZVideoView {
        // The view is created with tag 2 from a React-style prop map.
        val view = HostReactContext.createView(vm, 2, themedContext(activity), ReactStylesDiffMap(props))
        activity.setContentView(view, ViewGroup.LayoutParams(400, 400))
        // Running the main looper lets work that the view posted while mounting take effect before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    /** A prepared 16:9 clip, handed to the view's prepared listener. */
    private fun prepare(view: ZVideoView): MediaPlayer {
        // MediaInfo gives a 5000 ms duration and no preparation delay, so prepare() completes at
        // once for this uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), ShadowMediaPlayer.MediaInfo(5000, 0))
        // The anonymous subclass fixes the video size at 1600x900 (16:9) for the scale checks.
        val player = object : MediaPlayer() {
            override fun getVideoWidth() = 1600
            override fun getVideoHeight() = 900
        }
        player.setDataSource(uri)
        player.prepare()
        // Calls the listener that the view registered, so the view configures this player.
        shadowOf(view).onPreparedListener.onPrepared(player)
        return player
    }

    @Test fun playsTheSourceLoopedAtTheVolumeAndResizeModeGiven() {
        val view = mount(JavaOnlyMap.of("source", uri, "volume", 50.0, "resizeMode", "contain"))
        assertEquals(uri, shadowOf(view).videoURIString)

        val player = prepare(view)
        assertTrue(player.isPlaying)
        assertTrue(player.isLooping)
        // Volume 50 becomes a gain of 1 - ln 50 / ln 100, about 0.15.
        assertEquals((1 - ln(50.0) / ln(100.0)).toFloat(), shadowOf(player).leftVolume, 1e-6f)
        assertEquals(1f, view.scaleX)
        // contain keeps the full width in the 400x400 view and scales the height to 900/1600 =
        // 0.5625.
        assertEquals(900f / 1600f, view.scaleY, 1e-3f)     // contain: a 16:9 clip in a square

        // play false pauses the prepared player, and play true with volume 100 restarts it at full
        // gain.
        vm.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of("play", false)))
        assertFalse(player.isPlaying)
        vm.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of("play", true, "volume", 100.0)))
        assertTrue(player.isPlaying)
        assertEquals(1f, shadowOf(player).leftVolume)
    }

    @Test fun settingsMadeBeforePrepareApplyOnPrepare() {
        val view = mount(JavaOnlyMap.of("source", uri, "resizeMode", "unknown"))   // a new source asks to play
        // This play false arrives before any player exists. It is kept and applied when prepare
        // hands the player over.
        vm.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of("play", false)))
        val player = prepare(view)
        assertFalse(player.isPlaying)
        assertEquals(0f, shadowOf(player).leftVolume)      // no volume prop: muted
        assertEquals(1600f / 900f, view.scaleX, 1e-3f)     // unknown mode: cover
    }
}
