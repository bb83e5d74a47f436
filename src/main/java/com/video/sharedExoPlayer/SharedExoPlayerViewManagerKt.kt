/*
 * Fallback prop values used by the video view manager's setters.
 */
package com.video.sharedExoPlayer

const val DEFAULT_END_AT_MS = Double.MAX_VALUE
const val DEFAULT_PROGRESS_UPDATE_INTERVAL_MS = 500.0
const val DEFAULT_RESIZE_MODE = "cover"
