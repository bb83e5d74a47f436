/*
 * Builds tagged debug loggers: each returned function takes a message lambda and, only when
 * enabled, evaluates it and passes it to LogInstrumentation.d.
 */
package com.quadetra.videoTrimmerView.utils

import com.newrelic.agent.android.instrumentation.LogInstrumentation

const val BASE_LOG_TAG: String = "VideoTrimmer"

private val DEBUG = true

val videoTrimmerGenericLog = LogFactory("VideoTrimmer_generic")

fun LogFactory(
    @Suppress("WeakerAccess") tag: String,
    @Suppress("WeakerAccess") messagePrefix: String = "",
    isEnabled: Boolean = DEBUG,
): (() -> String) -> Unit = { message ->
    if (isEnabled) {
        LogInstrumentation.d("$BASE_LOG_TAG.$tag", "$messagePrefix ${message()}")
    }
    Unit
}
