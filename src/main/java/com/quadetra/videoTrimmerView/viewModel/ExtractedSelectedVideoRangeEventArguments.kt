/*
 * Reports the start and end of an extracted video range to JavaScript in milliseconds, each Long
 * converted to a double for the bridge map.
 */
package com.quadetra.videoTrimmerView.viewModel

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

data class ExtractedSelectedVideoRangeEventArguments(
    private val startTimeMs: Long,
    private val endTimeMs: Long,
) : ReactEventArguments {
    override fun toReactMap(): WritableMap {
        val map = Arguments.createMap()
        map.putDouble("startTimeMs", startTimeMs.toDouble())
        map.putDouble("endTimeMs", endTimeMs.toDouble())
        return map
    }
}
