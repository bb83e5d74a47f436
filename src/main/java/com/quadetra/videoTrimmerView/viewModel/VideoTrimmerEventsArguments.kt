/*
 * Shared helpers that turn a Compose pixel Rect into a JavaScript layout map of dp values.
 */
package com.quadetra.videoTrimmerView.viewModel

import androidx.compose.ui.geometry.Rect
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.PixelUtil

private fun Float.toJsDp(): Double =
    PixelUtil.toDIPFromPixel(this).toDouble()

internal fun Rect.toLayoutRectangleReactMap(): WritableMap =
    Arguments.createMap().apply {
        putDouble("x", left.toJsDp())
        putDouble("y", top.toJsDp())
        // Width and height come from edge differences: left 30 and right 330 px at density 3 give
        // a width of 100 dp.
        putDouble("width", (right - left).toJsDp())
        putDouble("height", (bottom - top).toJsDp())
    }
