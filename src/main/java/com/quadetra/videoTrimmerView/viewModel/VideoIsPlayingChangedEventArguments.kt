/*
 * Serialises a play-state change into a React Native map holding "isPlaying" and the position at
 * that moment as "currentTimeMs", with the millisecond Long sent as a double.
 */
package com.quadetra.videoTrimmerView.viewModel

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

data class VideoIsPlayingChangedEventArguments(private val isPlaying: Boolean, private val currentPositionMs: Long): ReactEventArguments{
    override fun toReactMap(): WritableMap {
        val map = Arguments.createMap()
        map.putBoolean("isPlaying", isPlaying)
        map.putDouble("currentTimeMs", currentPositionMs.toDouble())
        return map
    }
}
