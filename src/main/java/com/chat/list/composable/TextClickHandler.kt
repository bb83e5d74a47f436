package com.chat.list.composable

import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.utils.ClickableAction

/**
 * Click handler for text actions.
 * Sends click events to the MessageEventBus.
 */
object TextClickHandler : (ClickableAction) -> Unit {
    /**
     * A stateless object, so remembering it gives the same instance on every composition.
     */
    override fun invoke(action: ClickableAction) {
        MessageEventBus.send(MessageEvent.OnTextClick(action))
    }
}
