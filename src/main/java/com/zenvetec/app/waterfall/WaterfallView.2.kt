package com.zenvetec.app.waterfall

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.zenvetec.app.utils.lookyGenericLog

private const val PRELOAD_POSITIONS = 15


/**
 * Sends a direct event to JS for the view with this id. A null args sends the event with no
 * payload.
 */
private inline fun ReactContext.sendEventToJs(viewId: Int, eventName: String, args: WritableMap? = null) {
    lookyGenericLog {
        "WaterfallView.sendEventToJs(..., eventName: $eventName)"
    }
    getJSModule(RCTEventEmitter::class.java).receiveEvent(viewId, eventName, args)
}
