/*
 * Runs code on the main thread through one lazily created Handler on the main Looper, and logs a
 * warning when blocking work is found running there; a callback is only removed when given the
 * very Runnable instance that was posted.
 */
package com.quadetra.videoTrimmerView.utils

import android.os.Handler
import android.os.Looper
import com.newrelic.agent.android.instrumentation.LogInstrumentation

/**
 * One handler for every post, so removeCallbacksFromMainThread finds what the posts queued.
 */
private val mainThreadHandler by lazy { Handler(Looper.getMainLooper()) }

fun postToMainThread(runnable: Runnable) {
    mainThreadHandler.post(runnable)
}

fun postToMainThreadDelayed(delayMs: Long, runnable: Runnable) {
    mainThreadHandler.postDelayed(runnable, delayMs)
}

fun removeCallbacksFromMainThread(runnable: Runnable) {
    mainThreadHandler.removeCallbacks(runnable)
}

/**
 * For blocking work (decoding frames) that must stay off the main thread: only warns.
 */
fun warnIfOnMainThread(callerName: String) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        LogInstrumentation.w("$BASE_LOG_TAG.warnIfOnMainThread", "$callerName is running on the main thread")
    }
}
