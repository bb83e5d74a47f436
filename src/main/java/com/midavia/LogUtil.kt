/*
 * Every log call first checks one volatile flag, so a change made on any thread applies to all
 * threads, and messages logged while the flag is off are dropped, not queued. isLoggingEnabled
 * reads the same flag.
 */
package com.midavia

import android.util.Log

/**
 * Log gate for the video pool, switched from JS through MidaViaModule.setLoggingEnabled. Off until
 * enabled.
 */
object LogUtil {
  @Volatile
  private var loggingEnabled = false

  fun setLoggingEnabled(enabled: Boolean) {
    loggingEnabled = enabled
  }

  fun isLoggingEnabled(): Boolean = loggingEnabled

  fun d(tag: String, message: String) {
    if (loggingEnabled) Log.d(tag, message)
  }

  fun w(tag: String, message: String) {
    if (loggingEnabled) Log.w(tag, message)
  }

  fun e(tag: String, message: String) {
    if (loggingEnabled) Log.e(tag, message)
  }

  fun e(tag: String, message: String, throwable: Throwable) {
    if (loggingEnabled) Log.e(tag, message, throwable)
  }
}
