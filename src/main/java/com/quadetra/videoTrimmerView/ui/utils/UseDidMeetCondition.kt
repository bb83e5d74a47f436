package com.quadetra.videoTrimmerView.ui.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.quadetra.videoTrimmerView.utils.BooleanBox

/**
 * Returns boolean that will become true if the provided function will ever return true
 * */
@Composable
fun useDidMeetCondition(conditionGetter: () -> Boolean): Boolean {
    // The initial value is evaluated only on first composition.
    val keepTrueState = remember {
        /**
         * This value will become true if provided function will at any point return true
         */
        BooleanBox(conditionGetter())
    }

    // return true permanently if it became true
    if (keepTrueState.value) {
        // Once latched, conditionGetter is not called again.
        return true
    }

    // The condition is only checked when recomposing, so a brief true between recompositions is
    // never seen.
    if (conditionGetter()) {
        keepTrueState.value = true
    }

    return keepTrueState.value
}
