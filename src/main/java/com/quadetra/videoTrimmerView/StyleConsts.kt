package com.quadetra.videoTrimmerView

internal object StyleConsts {
  internal const val THUMB_HEIGHT_IN_DP = 50
  // original ration of the video is: 1080/1920
  internal const val THUMB_ASPECT_RATIO = (1080f / 1920f)
  /**
   * This is a Float: 50 × 0.5625 = 28.125 dp.
   */
  internal const val THUMB_WIDTH_IN_DP = THUMB_HEIGHT_IN_DP * THUMB_ASPECT_RATIO

}
