package com.quadetra.videoTrimmerView.ui.utils.modifiers

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Use to apply modification to modifier only when condition is true
 * */
@Composable
fun Modifier.conditional(
    condition: Boolean,
    ifTrue: @Composable Modifier.() -> Modifier
): Modifier = this.then(
    if (condition) {
        // ifTrue builds from an empty Modifier, and its result is appended after the receiver's
        // chain.
        ifTrue(Modifier)
    } else {
        // Chaining the empty Modifier leaves the receiver unchanged.
        Modifier
    }
)

/**
 * Use to apply one of two modifications to modifier depending on condition
 * */
@Composable
fun Modifier.conditionalWithElse(
    condition: Boolean,
    ifFalse: @Composable Modifier.() -> Modifier,
    ifTrue: @Composable Modifier.() -> Modifier,
): Modifier = this.then(
    if (condition) {
        ifTrue(Modifier)
    } else {
        ifFalse(Modifier)
    }
)
