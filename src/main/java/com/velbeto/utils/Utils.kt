/*
 * Runs a block on the main thread, inline when already on it with no delay, otherwise posted
 * through one shared main-looper Handler.
 */
package com.velbeto.utils

import android.os.Handler
import android.os.Looper

private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())

fun runOnMainThread(delayMills: Long = 0L, block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper() && delayMills == 0L) {
        block()
    } else {
        mainThreadHandler.postDelayed({
            block()
        }, delayMills)
    }
}
