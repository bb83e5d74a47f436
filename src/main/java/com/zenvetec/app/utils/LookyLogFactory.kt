/*
 * Builds tagged debug loggers that take a lazy message lambda; nothing is logged, and the lambda
 * never runs, unless both DEBUG and the logger's isEnabled are true.
 */
package com.zenvetec.app.utils

import com.newrelic.agent.android.instrumentation.LogInstrumentation

/** generic log mechanism with ability to switch logs on/off */
internal const val BASE_LOG_TAG = "Looky"
private val DEBUG = false
internal val lookyGenericLog = LookyLogFactory(tag = "${BASE_LOG_TAG}_generic")

fun LookyLogFactory(
    tag: String,
    messagePrefix: String = "",
    isEnabled: Boolean = true
): (message: () -> String) -> Unit = { message ->
    if (DEBUG && isEnabled) {
        LogInstrumentation.d("$BASE_LOG_TAG.$tag", "$messagePrefix ${message()}")
    }
}
