/*
 * Maps alignment strings to TextAlign; null, "auto" and any unknown value all give Unspecified, so
 * the result is never null.
 */
package com.sytafen.sytaFenView.viewModel.styling.utils

import androidx.compose.ui.text.style.TextAlign

fun TextAlign.Companion.fromStringOrNull(stringValue: String?): TextAlign {
    return when (stringValue) {
        "left" -> TextAlign.Left
        "right" -> TextAlign.Right
        "center" -> TextAlign.Center
        "justify" -> TextAlign.Justify
        "auto" -> TextAlign.Unspecified
        else -> TextAlign.Unspecified
    }
}
