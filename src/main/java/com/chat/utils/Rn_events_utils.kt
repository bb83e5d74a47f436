/*
 * Sends a named event for a view to JavaScript through RCTEventEmitter.
 */
package com.chat.utils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter

fun ReactContext.sendEventToJs(viewId: Int, eventName: String, argsMaker: ((WritableMap.()->Unit))? = null) {
    val event = Arguments.createMap().apply {
        // Without argsMaker the event carries an empty map.
        argsMaker?.invoke(this)
    }
    getJSModule(RCTEventEmitter::class.java).receiveEvent(viewId, eventName, event)
}
