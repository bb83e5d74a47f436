/*
 * Stacks its children top to bottom at one shared width, the widest child's max intrinsic width,
 * so the column shrinks to fit its content rather than filling the space offered.
 */
package com.chat.list.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout

@Composable
internal fun NarrowColumn(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Layout(content = content, modifier = modifier) { measurables, constraints ->

        // Every child gets the widest child's max intrinsic width, clamped to the incoming constraints
        val width = (measurables.maxOfOrNull { it.maxIntrinsicWidth(constraints.maxHeight) } ?: 0)
            .coerceIn(constraints.minWidth, constraints.maxWidth)

        val narrowPlaceables = measurables.map { measurable ->
            val fixedWidthConstraints = constraints.copy(
                minWidth = width,
                maxWidth = width,
            )

            measurable.measure(fixedWidthConstraints)
        }

        // The height is the plain sum with no spacing, so children 20 and 30 tall give 50.
        val height = narrowPlaceables.sumOf { it.height }

        layout(width, height) {
            var y = 0

            narrowPlaceables.forEach {
                it.placeRelative(0, y)
                y += it.height
            }
        }
    }
}
