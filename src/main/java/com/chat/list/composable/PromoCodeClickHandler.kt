/*
 * Holds a promo code that may be null. When invoked, it posts the code to the message event bus as
 * a text-click action tagged PromoCode.
 */
package com.chat.list.composable

import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.utils.ClickableAction
import com.chat.utils.ClickableTag

/**
 * Promo code click handler.
 * Sends promo code click event to the MessageEventBus.
 */
class PromoCodeClickHandler(
    private val promoCode: String?
) : () -> Unit {
    override fun invoke() {
        // With a null code the click does nothing.
        if (promoCode != null) {
            MessageEventBus.send(
                MessageEvent.OnTextClick(
                    ClickableAction(
                        ClickableTag.PromoCode,
                        "",
                        promoCode
                    )
                )
            )
        }
    }
}
