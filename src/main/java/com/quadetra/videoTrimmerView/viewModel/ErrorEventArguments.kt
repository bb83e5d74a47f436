/*
 * Converts a VideoTrimmerError into a React Native map whose single "errorType" entry carries the
 * enum's type string.
 */
package com.quadetra.videoTrimmerView.viewModel

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

data class ErrorEventArguments(private val error: VideoTrimmerError): ReactEventArguments {
    override fun toReactMap(): WritableMap {
        val map = Arguments.createMap()
        map.putString("errorType", error.type)
        return map
    }
}
