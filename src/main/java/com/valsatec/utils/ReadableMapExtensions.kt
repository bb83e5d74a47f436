package com.valsatec.utils

import androidx.compose.ui.graphics.Color
import com.facebook.react.bridge.ReadableMap
import com.newrelic.agent.android.instrumentation.LogInstrumentation

// ========== RN ReadableMap Extensions

/**
 * Gets [String] from [ReadableMap] when present, or default value when not.
 * If the value is missing and [noDefaultWarnMessage] is provided then
 * outputs a W to logcat.
 */
fun ReadableMap.getStringOrDefault(key: String, default: String, noDefaultWarnMessage: String? = null): String {
    // Only a null value falls back to the default.
    val value = this.getString(key)
    if (value != null) {
        return value
    }
    if (noDefaultWarnMessage != null) {
        LogInstrumentation.w("ReadableMap.getStringOrDefault", "Couldn't get value for $key | $noDefaultWarnMessage")
    }
    return default
}

/**
 * Gets hexadecimal [String] color (ex: #004d66)
 */
fun getColorFromStringOrDefault(map: ReadableMap, key: String, defaultLong: Long): Color {
    return map.getString(key)?.let {
        // parseColor accepts forms like #RRGGBB or #AARRGGBB and throws IllegalArgumentException
        // otherwise; the default is not used in that case.
        Color(android.graphics.Color.parseColor(it))
    } ?: Color(defaultLong)
}

/**
 * Gets [Float] from [ReadableMap] when present, or default value when not.
 * If the value is missing and [noDefaultWarnMessage] is provided then
 * outputs a W to logcat.
 */
fun ReadableMap.getFloatOrDefault(key: String, default: Float, noDefaultWarnMessage: String? = null): Float {
    // Presence and non-null are checked first so getDouble is never called on an absent or null
    // key.
    return if(this.hasKey(key) && this.isNull(key).not()) {
        // Narrowing Double to Float can lose precision.
        this.getDouble(key).toFloat()
    }
    else {
        if (noDefaultWarnMessage != null) {
            LogInstrumentation.w("ReadableMap.getFloatOrDefault", "Couldn't get value for $key | $noDefaultWarnMessage")
        }
        default
    }
}
