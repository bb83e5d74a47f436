/*
 * Makes the modified element focusable and routes its key events to onKeyEvent. Each focus change
 * and each key event is logged. Focus is requested once, when the call first enters composition,
 * so keys arrive without a tap. A true return from the callback consumes the event.
 */
package com.valsatec.ui.utils.modifiers

import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import com.valsatec.utils.LogFactory

private val log = LogFactory("Modifier.addKeyEventListener")

@Composable
fun Modifier.addKeyEventListener(onKeyEvent: (KeyEvent) -> Boolean): Modifier {
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        log {"requestingFocus"}
        focusRequester.requestFocus()
    }
    val focusListener = remember { { focusState: FocusState -> log { "onFocusChanged($focusState)" } } }
    // This is keyed on onKeyEvent, so a new callback lambda rebuilds the listener instead of
    // leaving the first one in use.
    val keyListener = remember(onKeyEvent) { { it: KeyEvent -> log { "onKeyEvent($it)" }; onKeyEvent.invoke(it) } }

    return then(
        Modifier
            .focusRequester(focusRequester)
            .onFocusChanged(focusListener)
            .focusable()
            .onKeyEvent(keyListener)
    )
}
