/*
 * Lets Moshi read and write Compose Color values as packed ARGB integers, converting through
 * toArgb and back through the Int constructor.
 */
package com.chat.list.mappers

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ColorAdapter {
    @ToJson
    fun toJson(value: Color): Int {
        return value.toArgb()
    }

    @FromJson
    fun fromJson(value: Int): Color {
        return Color(value)
    }
}
