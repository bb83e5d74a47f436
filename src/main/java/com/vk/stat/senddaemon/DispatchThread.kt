/*
 * Wraps a dedicated HandlerThread, started on construction, so runnables run on its looper; post
 * and cancel log exceptions rather than throwing.
 */
package com.vk.stat.senddaemon

import android.os.Handler
import android.os.HandlerThread
import android.util.Log

internal class DispatchThread(threadName: String, priority: Int) {

    private val threadHandler: Handler = HandlerThread(threadName, priority).apply { start() }.run {
        Handler(looper)
    }

    @JvmOverloads
    fun post(runnable: Runnable, delay: Long = 0) {
        try {
            // Non-positive delays post immediately; positive ones schedule after that many
            // milliseconds.
            if (delay <= 0) threadHandler.post(runnable) else threadHandler.postDelayed(runnable, delay)
        } catch (exc: Exception) {
            Log.e("Stat", "post task failure", exc)
        }
    }

    fun cancel(runnable: Runnable) {
        try {
            threadHandler.removeCallbacks(runnable)
        } catch (exc: Exception) {
            Log.e("Stat", "cancel task failure", exc)
        }
    }

    fun stop() {
        // A null token clears every pending runnable and message before the looper quits.
        threadHandler.removeCallbacksAndMessages(null)
        threadHandler.looper.quitSafely()
    }

}
