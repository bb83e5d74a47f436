/*
 * Converts a pixel Int to density-independent pixels, as a Double, for JS event payloads.
 */
package com.sytafen.sytaFenView.viewModel.eventsEmitter

import com.facebook.react.uimanager.PixelUtil

internal fun Int.toJsDp(): Double =
    PixelUtil.toDIPFromPixel(this.toFloat()).toDouble()
