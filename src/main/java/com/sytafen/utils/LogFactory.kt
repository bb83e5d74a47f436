package com.sytafen.utils

import com.newrelic.agent.android.instrumentation.LogInstrumentation

internal const val BASE_LOG_TAG = ".SytaFen"

private val DEBUG = false

/**
 * Returns a logger that takes the message as a lambda, so the prefix and message strings are built
 * only when logging is on.
 */
internal fun LogFactory(
    tag: String,
    messagePrefixGetter: () -> String = { "" },
    isEnabled: Boolean = true
): (() -> String) -> Unit = { messageGetter ->
    if (DEBUG && isEnabled) {
        // The full tag is BASE_LOG_TAG plus the caller's tag, e.g. "generic" gives
        // ".SytaFen.generic".
        LogInstrumentation.d("$BASE_LOG_TAG.$tag", "${messagePrefixGetter()}${messageGetter()}")
    }
}

internal val sytaFenGenericLog = LogFactory(tag = "generic")
