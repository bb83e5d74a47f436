package com.miririx.utils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter

/**
 * Send native event to JS with arguments mapper.
 * @param viewId RN view id
 * @param eventName Name of the event (e.g., "onLoad")
 * @param argsMaker Lambda that builds event payload
 */
fun ReactContext.sendEventToJs(
  viewId: Int,
  eventName: String,
  argsMaker: ((WritableMap) -> Unit)? = null
) {
  // A fresh map per event. With no argsMaker, the event is sent with an empty payload.
  val payload = Arguments.createMap()

  // Let the caller add values
  argsMaker?.invoke(payload)

  // Send the event
  this.getJSModule(RCTEventEmitter::class.java)
    .receiveEvent(viewId, eventName, payload)
}
