/*
 * Draws lines along chosen edges of a box, behind its content. drawBorders passes each distinct
 * side to drawBorderLine, and drawBorder wraps a single side in a list.
 */
package com.valsatec.ui.utils.modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

private fun DrawScope.drawBorderLine(
    color: Color,
    width: Float,
    side: BorderSide,
) {
    // Each side maps to its two corners in pixels; on a 100×40 box, Bottom runs from (0,40) to
    // (100,40).
    val p1 = when (side) {
        BorderSide.Top -> Offset.Zero
        BorderSide.Bottom -> Offset(0f, size.height)
        BorderSide.Left -> Offset.Zero
        BorderSide.Right -> Offset(size.width, 0f)
    }
    val p2 = when (side) {
        BorderSide.Top -> Offset(size.width, 0f)
        BorderSide.Bottom -> Offset(size.width, size.height)
        BorderSide.Left -> Offset(0f, size.height)
        BorderSide.Right -> Offset(size.width, size.height)
    }
    drawLine(color, p1, p2, width)
}

fun Modifier.drawBorders(
    color: Color,
    width: Float,
    sides: List<BorderSide>,
): Modifier = drawBehind {
    // distinct() keeps a repeated side from being drawn twice.
    sides.distinct().forEach {
        drawBorderLine(color, width, it)
    }
}

fun Modifier.drawBorder(
    color: Color,
    width: Float,
    side: BorderSide,
) = drawBorders(color, width, listOf(side))
