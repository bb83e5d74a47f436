// Stand-in for SuperappKit's WebLogger (not served): writes to the Android log.
package com.vk.superapp.core.utils

import android.util.Log

object WebLogger {
    fun d(message: String) {
        Log.d("WebLogger", message)
    }

    fun e(error: Throwable) {
        Log.e("WebLogger", error.message, error)
    }
}
