/*
 * Holds the colour theme used by the Compose UI: ten named colours built from a React Native
 * ReadableMap. Each field is read under the key of the same name, and a fixed fallback colour is
 * passed in for each.
 */
package com.valsatec.dataClasses

import androidx.compose.ui.graphics.Color
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.valsatec.utils.getColorFromStringOrDefault

/**
 * Immutable theme. Being a data class, two themes built from the same map values compare equal.
 */
data class Colors(
    val universalLight: Color,
    val accent: Color,
    val primary: Color,
    val mainText: Color,
    val primarySubjectText: Color,
    val lightenedText: Color,
    val lightBorder: Color,
    val lightenedBorder: Color,
    val lightenedBg: Color,
    val actionButtonInactive: Color,
) {
    companion object {
        /**
         * Builds a theme from a freshly created map with no keys, so every field's lookup is given
         * only its fallback.
         */
        fun withDefaults() = fromReadableMap(Arguments.createMap())

        /**
         * For each field, the Long passed as the third argument is the fallback colour. It is
         * given to getColorFromStringOrDefault along with the map and that field's key.
         */
        fun fromReadableMap(map: ReadableMap) = Colors(
            universalLight = getColorFromStringOrDefault(map, "universalLight", 0xFFFFFFFF),
            accent = getColorFromStringOrDefault(map, "accent", 0xFF793FF3),
            primary = getColorFromStringOrDefault(map, "primary", 0xFF0B0B0B),
            mainText = getColorFromStringOrDefault(map, "mainText", 0xFFFFFFFF),
            primarySubjectText = getColorFromStringOrDefault(map, "primarySubjectText", 0xFFA6A6A6),
            lightenedText = getColorFromStringOrDefault(map, "lightenedText", 0xFF888888),
            lightBorder = getColorFromStringOrDefault(map, "lightBorder", 0xFF282828),
            lightenedBorder = getColorFromStringOrDefault(map, "lightenedBorder", 0xFF424242),
            lightenedBg = getColorFromStringOrDefault(map, "lightenedBg", 0xFF2B2B2B),
            actionButtonInactive = getColorFromStringOrDefault(
                map, "actionButtonInactive",
                0xFFB3B7BF,
            ),
        )
    }
}
