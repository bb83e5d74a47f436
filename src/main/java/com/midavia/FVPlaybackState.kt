package com.midavia

/**
 * Playback state enumeration
 */
enum class FVPlaybackState {
  /** Player is idle and not ready */
  IDLE,
  /** Player is buffering content */
  BUFFERING,
  /** Player is ready to play */
  READY,
  /** Playback has ended */
  ENDED
}
