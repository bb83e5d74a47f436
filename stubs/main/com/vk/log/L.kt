// Stand-in for VK's core logger L (not served): writes to the Android log.
package com.vk.log

import android.util.Log

object L {
    fun d(message: String) {
        Log.d("L", message)
    }

    fun w(message: String) {
        Log.w("L", message)
    }

    fun e(error: Throwable, message: String? = null) {
        Log.e("L", message ?: error.message, error)
    }
}
