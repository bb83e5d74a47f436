/*
 * Bundles markdown text with styles for body, quote, code and three header sizes, a link color,
 * and the tap callbacks.
 */
package com.chat.commonComponents

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * Only onTextDoubleTap has a default (null), so callers may omit it; every other property must be
 * supplied.
 */
data class MarkdownComposerData(
    val text: String,
    val primaryTextStyle: TextStyle,
    val quoteTextStyle: TextStyle,
    val codeTextStyle: TextStyle,
    val headerLargeTextStyle: TextStyle,
    val headerMediumTextStyle: TextStyle,
    val headerSmallTextStyle: TextStyle,
    val linkTextColor: Color,
    val onLinkPress: (tag: String, link: String) -> Unit,
    val onTextPress: () -> Unit,
    val onTextLongPress: () -> Unit,
    val onTextDoubleTap: (() -> Unit)? = null
)
