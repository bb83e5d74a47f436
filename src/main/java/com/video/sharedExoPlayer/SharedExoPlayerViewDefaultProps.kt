/*
 * Default view props: play the whole media without looping, globally muted, report progress every
 * 500 ms, use cover resizing.
 */
package com.video.sharedExoPlayer

data object SharedExoPlayerViewDefaultProps {
    const val START_FROM_MS = 0.0

    const val END_AT_MS = Double.Companion.MAX_VALUE
    const val SHOULD_LOOP = false

    const val IS_FORCE_MUTED = false
    const val IS_FORCE_UNMUTED = false
    const val GLOBAL_IS_MUTED = true

    const val PROGRESS_UPDATE_INTERVAL_MS = 500.0

    const val RESIZE_MODE_NAME: String = "cover"
}
