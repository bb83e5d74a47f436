/*
 * Holds subtitle display settings read from a React Native map, along with a fixed default set.
 */
package com.video.sharedExoPlayer.views

import com.facebook.react.bridge.ReadableMap

data class SharedExoPlayerSubtitlesParams(
    val shouldShow: Boolean,
    val bottomOffset: Int,
    val horizontalOffset: Int
) {
    companion object {
        val DefaultParams = SharedExoPlayerSubtitlesParams(
            shouldShow = true,
            bottomOffset = 80,
            horizontalOffset = 0
        )

        /**
         * Each key is read directly from the map, so every key must be present. Numbers are read
         * as doubles and truncated by toInt(), so 80.7 becomes 80.
         */
        fun fromReadableMap(map: ReadableMap): SharedExoPlayerSubtitlesParams {
            val shouldShow = map.getBoolean("shouldShow")
            val bottomOffset = map.getDouble("bottomOffset").toInt()
            val horizontalOffset = map.getDouble("horizontalOffset").toInt()

            return SharedExoPlayerSubtitlesParams(
                shouldShow = shouldShow,
                bottomOffset = bottomOffset,
                horizontalOffset = horizontalOffset
            )
        }
    }
}
