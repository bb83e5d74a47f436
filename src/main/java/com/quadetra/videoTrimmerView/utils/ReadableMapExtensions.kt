/*
 * Reads optional values from a React Native ReadableMap, returning false, null or a given default
 * when a key is missing or null, and parses colors from decimal integer strings.
 */
package com.quadetra.videoTrimmerView.utils

import androidx.compose.ui.graphics.Color
import com.facebook.react.bridge.ReadableMap
import com.newrelic.agent.android.instrumentation.LogInstrumentation

private val log = LogFactory("ReadableMapExtensions", isEnabled = false)

/**
 * Checking isNull as well as hasKey covers keys that are present but hold an explicit null.
 */
fun ReadableMap.getBooleanOrFalse(key: String): Boolean =
    if (this.hasKey(key) && !this.isNull(key)) this.getBoolean(key) else false

fun ReadableMap.getFloatOrNull(key: String): Float? = if (this.hasKey(key) && !this.isNull(key)) {
    this.getDouble(key).toFloat()
} else {
    null
}

fun ReadableMap.getFloatOrDefault(key: String, default: Float, noDefaultWarnMessage: String? = null): Float =
    if (this.hasKey(key) && !this.isNull(key)) {
        this.getDouble(key).toFloat()
    } else {
        // The warning is logged only when a message is passed, so callers opt in to it.
        if (noDefaultWarnMessage != null) {
            LogInstrumentation.w("ReadableMap.getFloatOrDefault", "Couldn't get value for $key | $noDefaultWarnMessage")
        }

        default
    }

fun ReadableMap.getColorFromStringOrDefault(key: String, default: Color): Color {
    val logHeader = "getColorFromStringOrDefault(key: $key, ...)"
    log { logHeader }

    val colorString: String? = this.getString(key)
    if (colorString == null) {
        log { "$logHeader | couldn't get colorString, returning default" }
        return default
    }
    log { "$logHeader | got colorString: $colorString" }

    // Expects a signed decimal integer; non-numeric text or a value outside Int range throws
    // NumberFormatException.
    val colorInt: Int = colorString.toInt()
    log { "$logHeader | converted to colorInt: $colorInt" }

    // The Int is packed ARGB, so "-16777216" is 0xFF000000, opaque black.
    val color: Color = Color(colorInt)
    log { "$logHeader | got color: ${color.toString()}" }

    return color
}
