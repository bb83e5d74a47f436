/*
 * Maps numeric weight strings to FontWeight; despite the name, null or any unknown string returns
 * W400, never null.
 */
package com.sytafen.sytaFenView.viewModel.styling.utils

import androidx.compose.ui.text.font.FontWeight

fun FontWeight.Companion.fromStringOrNull(stringValue: String?): FontWeight {
    // Only exact strings match, e.g. "bold" or " 700" give W400.
    return when (stringValue) {
        "100" -> FontWeight.W100
        "200" -> FontWeight.W200
        "300" -> FontWeight.W300
        "400" -> FontWeight.W400
        "500" -> FontWeight.W500
        "600" -> FontWeight.W600
        "700" -> FontWeight.W700
        "800" -> FontWeight.W800
        "900" -> FontWeight.W900
        else -> FontWeight.W400
    }
}
