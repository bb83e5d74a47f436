@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.chat.list.composable

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

/**
 * Side effect for capturing constraint set changes.
 * Clones constraints; fills the start/end state first, then sends later sets to the channel.
 */
internal class ConstraintSetSideEffect(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        val curr = RawConstraintSet(scope.containerObject.clone())
        // Until both states hold a set, the first capture seeds start and end with one instance;
        // later captures go to the channel.
        if (start.value == null || end.value == null) {
            start.value = curr
            end.value = start.value
        } else {
            // trySend never suspends; a capture the channel cannot accept is dropped.
            channel.trySend(curr)
        }
    }
}
