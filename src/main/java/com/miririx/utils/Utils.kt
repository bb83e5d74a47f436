package com.miririx.utils

import android.os.Handler
import android.os.Looper

/**
 * Bound to the main looper once, so posts from any thread run on the main thread.
 */
private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())

/**
 * Runs a block of code on the main thread, either immediately or after an optional delay in milliseconds.
 *
 * @param delayMills The delay in milliseconds before running the block. Defaults to 0 (no delay).
 * @param block The code to run on the main thread.
 */
fun runOnMainThread(delayMills: Long = 0L, block: () -> Unit) {
  // Runs inline only on the main thread with zero delay. Any delay, or a call from another thread,
  // is queued and runs after this returns.
  if (Looper.myLooper() == Looper.getMainLooper() && delayMills == 0L) {
    // If we are already on the main thread and no delay is needed, run the block directly.
    block()
  } else {
    // Use the Handler to post the block to the main thread's message queue.
    mainThreadHandler.postDelayed({ block() }, delayMills)
  }
}
