/*
 * Ways ZVideoView can fit video frames into its bounds.
 */
package com.video.eplayer

enum class ResizeMode {
    Stretch,
    Cover,
    Contain,
}
