/*
 * Lists trimmer errors, each carrying the string that is sent to JavaScript as errorType.
 */
package com.quadetra.videoTrimmerView.viewModel

enum class VideoTrimmerError(val type: String) {
    InvalidDuration("invalidDuration"),
}
