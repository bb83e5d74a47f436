/*
 * Flags blocking work on the UI thread by comparing the caller's looper with the main looper.
 */
package com.valsatec.utils

import android.os.Looper
import com.newrelic.agent.android.instrumentation.LogInstrumentation

/**
 * Logs a warning when blocking work named [name] runs on the main thread.
 */
fun warnIfOnMainThread(name: String) {
    // A thread without a looper gives null, which never equals the main looper, so it logs
    // nothing.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        LogInstrumentation.w("$BASE_LOG_TAG.warnIfOnMainThread", "$name is running on the main thread")
    }
}
