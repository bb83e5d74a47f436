/*
 * Contract for event payloads that turn themselves into a React Native WritableMap.
 */
package com.sytafen.sytaFenView.viewModel.eventsEmitter

import com.facebook.react.bridge.WritableMap

interface ReactEventArguments {
    fun toReactMap(): WritableMap
}
