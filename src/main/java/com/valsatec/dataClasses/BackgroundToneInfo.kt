/*
 * Builds background tone settings from a React Native map by walking the nested keys
 * backgroundToneInfo, backgroundGradientData and colors in turn. If any of these levels is absent,
 * the whole result is null. Unusable entries in the colors array are dropped, so an array that is
 * empty or fully invalid still yields an object with an empty color list.
 */
package com.valsatec.dataClasses

import androidx.compose.ui.graphics.Color
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

data class BackgroundToneInfo(
    val backgroundGradientData: BackgroundGradientData
) {

    companion object {

        fun fromReadableMap(
            readableMap: ReadableMap
        ): BackgroundToneInfo? {

            // When getMap gives null for this key, parsing stops and the method returns null, and
            // the two lookups below follow the same rule.
            val toneInfo = readableMap.getMap("backgroundToneInfo") ?: return null

            val backgroundGradientData = toneInfo.getMap("backgroundGradientData") ?: return null

            val colorsArray = backgroundGradientData.getArray("colors") ?: return null

            // Only string entries are parsed as colors; everything else is skipped
            val colors = ArrayList<Color>()
            for (i in 0 until colorsArray.size()) {
                // Each element is read with the getter that matches its reported type, and the
                // when covers every ReadableType case.
                val value: Any? = when (colorsArray.getType(i)) {
                    ReadableType.Null -> null
                    ReadableType.Boolean -> colorsArray.getBoolean(i)
                    ReadableType.Number -> colorsArray.getDouble(i)
                    ReadableType.String -> colorsArray.getString(i)
                    ReadableType.Map -> colorsArray.getMap(i)
                    ReadableType.Array -> colorsArray.getArray(i)
                }
                (value as? String)?.let {
                    // parseColor throws IllegalArgumentException on an unrecognized string; such an
                    // entry is skipped.
                    try {
                        // Strings such as #RRGGBB, #AARRGGBB or named colors go through the
                        // platform parser, and the resulting packed ARGB int is wrapped in a
                        // Compose Color.
                        colors.add(Color(android.graphics.Color.parseColor(it)))
                    } catch (e: IllegalArgumentException) {
                        // unrecognized color string, skip this entry
                    }
                }
            }

            // Colors keep the order of the valid entries in the source array.
            return BackgroundToneInfo(
                backgroundGradientData = BackgroundGradientData(
                    colors = colors
                )
            )
        }
    }
}
