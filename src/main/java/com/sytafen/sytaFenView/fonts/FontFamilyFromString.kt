/*
 * Returns the bundled Inter family only for the exact string "Inter"; null or any other string
 * yields FontFamily.Default.
 */
package com.sytafen.sytaFenView.fonts

import androidx.compose.ui.text.font.FontFamily

fun fontFamilyFromStringOrNull(stringValue: String?): FontFamily {
    return when (stringValue) {
        "Inter" -> interFontFamily
        else -> FontFamily.Default
    }
}
