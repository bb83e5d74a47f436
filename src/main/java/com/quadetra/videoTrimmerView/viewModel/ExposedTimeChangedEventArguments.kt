/*
 * Builds the React Native map for a time-change event, holding the requested start and end, the
 * current playback position and the playing flag.
 */
package com.quadetra.videoTrimmerView.viewModel

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

data class ExposedTimeChangedEventArguments(
    private val requestedStartTimeMs: Long,
    private val requestedEndTimeMs: Long,
    private val currentPositionTimeMs: Long,
    private val isPlaying: Boolean): ReactEventArguments {
        override fun toReactMap(): WritableMap {
            val map = Arguments.createMap()
            // WritableMap has no long setter, so millisecond Longs go over as doubles, which stay
            // exact up to 2^53 ms.
            map.putDouble("startTimeMs", requestedStartTimeMs.toDouble())
            map.putDouble("endTimeMs", requestedEndTimeMs.toDouble())
            map.putDouble("currentTimeMs", currentPositionTimeMs.toDouble())
            map.putBoolean("isPlaying", isPlaying)
            return map
        }
    }
