/*
 * Provides test media and a clock for the video tests: a short WAV the player can run without
 * decoders, and helpers that advance Robolectric's main looper in 20 ms steps so player time
 * moves. waitUntil stops when its condition holds or after 10 s of wall time, whereas advance
 * always runs a fixed number of steps. fromJsThread runs a blocking call on a separate thread
 * while the main looper keeps being pumped. reviveComposeMainDispatcher is meant to run before
 * each test builds its activity.
 */
package com.video

import android.os.Looper
import androidx.compose.ui.platform.AndroidUiDispatcher
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.concurrent.thread
import kotlin.coroutines.ContinuationInterceptor

/** Test media and a clock: ExoPlayer plays a WAV here without decoders; time moves as the main looper idles. */
object TestClips {
    /**
     * A mono 8 kHz A-law WAV of the given length. No renderer here takes A-law, so the player runs on
     * its standalone clock, which follows Robolectric's clock.
     */
    fun wavBytes(seconds: Int): ByteArray {
        // Mono 8-bit audio uses one byte per sample, so the data is 8000 bytes per second: 80000
        // bytes for a 10 s clip.
        val rate = 8000; val bytes = rate * seconds
        // 44 bytes is the canonical WAV header. allocate zero-fills the buffer, so the samples are
        // silence.
        return ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN).apply {
            // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
            // plus the data.
            put("RIFF".toByteArray()).putInt(36 + bytes).put("WAVE".toByteArray())
            // A 16-byte fmt chunk: 1 channel, the sample rate, a byte rate equal to the rate (1
            // channel times 1 byte), a block align of 1, and 8 bits per sample.
            put("fmt ".toByteArray()).putInt(16).putShort(6).putShort(1).putInt(rate).putInt(rate).putShort(1).putShort(8)
            put("data".toByteArray()).putInt(bytes)
        }.array()
    }

    /**
     * The file is removed when the JVM exits.
     */
    fun wavFile(seconds: Int): File = File.createTempFile("clip", ".wav").apply { writeBytes(wavBytes(seconds)); deleteOnExit() }

    /** Idles the main looper 20 ms at a time until [cond] holds (10 s of wall time at most). */
    fun waitUntil(what: String = "condition", cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            // check throws IllegalStateException, which VideoViewTest catches to add the player's
            // state to the message.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The short real sleep gives background threads such as the player's loader wall time
            // to run.
            Thread.sleep(2)
        }
    }

    /** Lets [ms] of player time pass. */
    fun advance(ms: Long) = repeat((ms / 20).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(2) }

    /** A call JS makes from its own thread (blocking sync methods wait for the main thread). */
    @Suppress("UNCHECKED_CAST")
    fun <T> fromJsThread(block: () -> T): T {
        var result: Any? = null
        // The block runs off the main thread, so it can wait for main-thread work that the loop
        // below keeps pumping.
        val t = thread { result = block() }
        waitUntil("JS-thread call") { !t.isAlive }
        // result is read only after the thread has ended.
        return result as T
    }

    /**
     * Compose's main-thread dispatcher is one per process. Robolectric clears the main looper between
     * tests, so a dispatch that an earlier test left posted is lost and the dispatcher waits for it
     * forever (nothing recomposes). A fresh app start has a fresh dispatcher: clear its two flags.
     */
    fun reviveComposeMainDispatcher() {
        // The process-wide dispatcher is taken from the coroutine context of
        // AndroidUiDispatcher.Main.
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch"))
            // Both flags are private, so they are reached by reflection and reset to false.
            AndroidUiDispatcher::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(dispatcher, false)
    }
}
