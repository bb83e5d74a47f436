/*
 * Wraps the new muted state in a React Native map with a single boolean "isMuted" entry.
 */
package com.quadetra.videoTrimmerView.viewModel

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

data class VideoIsMutedChangedEventArguments(private val isMuted: Boolean): ReactEventArguments {
    override fun toReactMap(): WritableMap {
        val map = Arguments.createMap()
        map.putBoolean("isMuted", isMuted)
        return map
    }
}
