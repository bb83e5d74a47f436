/*
 * Measures and places the layout's children by handing them, with the incoming constraints and
 * layout direction, to a Measurer, then reporting its size and placing the children in the layout
 * block.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.chat.list.composable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer

private class ConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // This read subscribes measurement to the content tracker, so a write to it schedules a
        // remeasure.
        contentTracker.value
        val size =
                measurer.performMeasure(
                    constraints,
                    layoutDirection,
                    constraintSet,
                    measurables,
                    optimizationLevel
                )

        // Reading the flag after measuring makes any toggle of it, as RemeasureRequester does,
        // invalidate this measurement.
        remeasureRequesterState.value

        return layout(size.width, size.height) {
            with(measurer) { performLayout(measurables) }
        }
    }
}
