/*
 * Holds a measured size in pixels and sends it to JS as width and height in dp.
 */
package com.sytafen.sytaFenView.viewModel.eventsEmitter

import androidx.compose.ui.unit.IntSize
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

data class TextFieldSizeChangeEventArguments(private val intSize: IntSize) :
    ReactEventArguments {
    override fun toReactMap(): WritableMap {
        val arguments = Arguments.createMap()
        // On a screen with density 2, IntSize(300, 120) becomes width 150.0 and height 60.0.
        arguments.putDouble("width", intSize.width.toJsDp())
        arguments.putDouble("height", intSize.height.toJsDp())
        return arguments
    }

    override fun toString(): String {
        // Logs both the raw pixel values and the converted dp values.
        return "TextFieldSizeChangeEventArguments(intSize: { width: ${intSize.width}, height: ${intSize.height}}, jsDpSize: { width: ${intSize.width.toJsDp()}, height: ${intSize.height.toJsDp()} })"
    }
}
