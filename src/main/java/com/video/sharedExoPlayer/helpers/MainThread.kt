/*
 * Runs work on the main thread through one shared Handler on the main looper. Because of that,
 * posts and removals from these helpers always act on the same queue.
 */
package com.video.sharedExoPlayer.helpers

import android.os.Handler
import android.os.Looper

private val mainThreadHandler = Handler(Looper.getMainLooper())

/**
 * Always posts, even from the main thread, so the action runs on a later main-loop pass.
 */
fun postToMainThread(action: Runnable) {
    mainThreadHandler.post(action)
}

/**
 * The delay counts from the moment of posting.
 */
fun postToMainThreadDelayed(delayMs: Long, action: Runnable) {
    mainThreadHandler.postDelayed(action, delayMs)
}

/**
 * Removes pending posts of this same Runnable instance.
 */
fun removeCallbacksFromMainThread(action: Runnable) {
    mainThreadHandler.removeCallbacks(action)
}
