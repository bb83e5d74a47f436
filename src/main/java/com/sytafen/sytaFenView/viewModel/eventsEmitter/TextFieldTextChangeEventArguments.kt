/*
 * Wraps the text-field text and sends it to JS under the single key text.
 */
package com.sytafen.sytaFenView.viewModel.eventsEmitter

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

data class TextFieldTextChangeEventArguments(private val text: String) :
    ReactEventArguments {

    override fun toReactMap(): WritableMap {
        val arguments = Arguments.createMap()
        arguments.putString("text", text)
        return arguments
    }
}
