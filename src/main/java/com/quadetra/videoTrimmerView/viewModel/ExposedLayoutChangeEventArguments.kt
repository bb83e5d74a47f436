/*
 * Packs a layout snapshot into one React Native map: an overlap flag plus four rectangles for the
 * component, player view, player surface and trim controls. Each rectangle goes through
 * toLayoutRectangleReactMap, which turns it into x, y, width and height in density-independent
 * pixels.
 */
package com.quadetra.videoTrimmerView.viewModel

import androidx.compose.ui.geometry.Rect
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

data class ExposedLayoutChangeEventArguments(
    private val doVideoPlayerSurfaceAndTrimControlsOverlap: Boolean,
    private val wrapRect: Rect,
    private val videoPlayerViewRect: Rect,
    private val videoPlayerSurfaceRect: Rect,
    private val trimControlsViewRect: Rect,
) : ReactEventArguments {
    override fun toReactMap(): WritableMap =
        Arguments.createMap().apply {
            // Inside apply the plain receiver is the map, so the labelled this reads the event
            // object's own properties.
            putBoolean(
                "doVideoPlayerSurfaceAndTrimControlsOverlap",
                this@ExposedLayoutChangeEventArguments.doVideoPlayerSurfaceAndTrimControlsOverlap
            )
            // The Rect values are in pixels, and the conversion divides by screen density so
            // JavaScript gets dp.
            putMap("componentRect", this@ExposedLayoutChangeEventArguments.wrapRect.toLayoutRectangleReactMap())
            putMap("playerViewRect", this@ExposedLayoutChangeEventArguments.videoPlayerViewRect.toLayoutRectangleReactMap())
            putMap("playerSurfaceRect", this@ExposedLayoutChangeEventArguments.videoPlayerSurfaceRect.toLayoutRectangleReactMap())
            putMap("trimControlsViewRect", this@ExposedLayoutChangeEventArguments.trimControlsViewRect.toLayoutRectangleReactMap())
        }

}
