/*
 * Holds one tagged, clickable text span and its range.
 */
package com.chat.utils

import androidx.compose.ui.graphics.Color

data class Part(var start: Int, var end: Int, val tag: ClickableTag, val title: String, val annotation: String, val value: String, val color: Color? = null)
