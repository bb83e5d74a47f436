/*
 * Handles one press gesture. A timer coroutine in the caller's scope sets longPressStarted, which
 * is shared with the pointer loop. After every pointer lifts, that flag picks the end callback.
 */
package com.valsatec.ui.utils.modifiers

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Waits for a single press and reports its start and end; a press held longer than
 * [longPressTimeoutMs] is reported through the long-press callbacks instead of [onPressEnd].
 */
suspend fun AwaitPointerEventScope.detectTapsWithLongPressEnd(
    scope: CoroutineScope,
    longPressTimeoutMs: Long = 300,
    onPressStart: (() -> Unit)? = null,
    onPressEnd: (() -> Unit)? = null,
    onLongPressStart: (() -> Unit)? = null,
    onLongPressEnd: (() -> Unit)? = null,
) {
    val tap = awaitFirstDown()
    tap.consume()
    onPressStart?.invoke()
    var longPressStarted = false

    // No timer is launched when both long-press callbacks are null, so such a press always ends
    // through onPressEnd.
    val longPressJob = if (onLongPressStart == null && onLongPressEnd == null) {
        null
    } else {
        scope.launch {
            delay(longPressTimeoutMs)
            if (tap.pressed) {
                onLongPressStart?.invoke()
                longPressStarted = true
            }
        }
    }

    do {
        val event = awaitPointerEvent()
        event.changes.forEach { it.consume() }
    } while (event.changes.any { it.pressed })
    // This stops a timer that has not fired yet. For example, a 100 ms press against the 300 ms
    // default ends as a plain tap.
    longPressJob?.cancel()

    if (longPressStarted) {
        onLongPressEnd?.invoke()
    } else {
        onPressEnd?.invoke()
    }
}
