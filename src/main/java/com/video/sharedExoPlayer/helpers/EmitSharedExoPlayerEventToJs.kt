/*
 * Sends a named player event, with an optional argument map, to JavaScript. It is addressed to the
 * React view whose id is given.
 */
package com.video.sharedExoPlayer.helpers

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter

fun ReactContext.emitSharedExoPlayerEventToJs(
    viewId: Int, eventName: SharedExoPlayerEventName, eventArguments: WritableMap?
) {
    this.getJSModule(RCTEventEmitter::class.java)
        .receiveEvent(viewId, eventName.toString(), eventArguments)
}
