/*
 * A process-wide bus that broadcasts each MessageEvent to all current collectors.
 */
package com.chat.bus

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object MessageEventBus {
    private val _events = MutableSharedFlow<MessageEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<MessageEvent> = _events.asSharedFlow()

    fun send(event: MessageEvent) {
        // Never suspends; the event is lost when there is no collector, or once 64 events are
        // waiting on a slow one.
        _events.tryEmit(event)
    }
}
