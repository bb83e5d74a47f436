/*
 * Draws a chevron pointing down in the theme's main text color, filling its parent minus 14 dp of
 * padding on each side.
 */
package com.chat.list.composable

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

/**
 * A downward chevron: the newest messages are at the bottom of the reversed list.
 */
@Composable
fun ScrollToEndArrow() {
    val color = colors.mainText
    Canvas(Modifier.fillMaxSize().padding(14.dp), contentDescription = "scroll to end") {
        val stroke = 2.dp.toPx()
        // The chevron's point sits at 70% of the height and its arms rise to 30%, so a canvas 100
        // px tall draws from y 30 at both edges to y 70 in the middle.
        val top = size.height * 0.3f
        val bottom = size.height * 0.7f
        drawLine(color, Offset(0f, top), Offset(size.width / 2, bottom), stroke, StrokeCap.Round)
        drawLine(color, Offset(size.width / 2, bottom), Offset(size.width, top), stroke, StrokeCap.Round)
    }
}
