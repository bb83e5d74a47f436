/*
 * Holds one video's settings and its changing playback state in one mutable record, where only id
 * is fixed once built. The get operator lets callers read most fields by their property name as a
 * string, in place of direct property access.
 */
package com.midavia

/**
 * Only id is required; every other field has a default and is a var, so a record can start from an
 * id alone and be filled in later.
 */
data class VideoData(
  val id: String,
  var index: Int = -1,
  var url: String = "",
  var previewUrl: String = "",
  var startFromMs: Int = 0,
  var endAtMs: Int = 0,
  var shouldLoop: Boolean = false,
  var shouldPreservePlaybackPosition: Boolean = false,
  var shouldPreservePlaybackPositionForNextVideo: Boolean = false,
  var resizeMode: String = "contain",
  var adConfig: AdConfig? = null,
  var skipCleanOnDetach: Boolean = false,
  var skipRestoreOnAttach: Boolean = false,
  var skipPreviewHideOnPlaybackStarted: Boolean = false,
  var skipPreviewHideOnFirstFrame: Boolean = false,

  var status: VideoStatus = VideoStatus.INACTIVE,
  var paused: Boolean = false,
  var muted: Boolean = false,
  var position: Long = 0,
  var retryCount: Int = 0,
  var pendingPreviewHide: Boolean = false,
  var isBuffering: Boolean = false,
  var didReachPlayToEndMs: Boolean = false,
  var adCompletionCount: Int = 0, // Track ad completion cycles for this video
) {
  /**
   * Returns the value as non-null Any, so Int, Long and Boolean fields come back boxed and callers
   * must cast; keys are case-sensitive and match property names exactly.
   */
  operator fun get(key: String): Any {
    // adConfig, didReachPlayToEndMs and adCompletionCount have no key here, so asking for them
    // throws IllegalArgumentException like any unknown name.
    return when (key) {
      "id" -> id
      "index" -> index
      "url" -> url
      "previewUrl" -> previewUrl
      "status" -> status
      "paused" -> paused
      "muted" -> muted
      "startFromMs" -> startFromMs
      "endAtMs" -> endAtMs
      "shouldLoop" -> shouldLoop
      "shouldPreservePlaybackPosition" -> shouldPreservePlaybackPosition
      "shouldPreservePlaybackPositionForNextVideo" -> shouldPreservePlaybackPositionForNextVideo
      "resizeMode" -> resizeMode
      "skipCleanOnDetach" -> skipCleanOnDetach
      "skipRestoreOnAttach" -> skipRestoreOnAttach
      "skipPreviewHideOnPlaybackStarted" -> skipPreviewHideOnPlaybackStarted
      "skipPreviewHideOnFirstFrame" -> skipPreviewHideOnFirstFrame
      "position" -> position
      "retryCount" -> retryCount
      "pendingPreviewHide" -> pendingPreviewHide
      "isBuffering" -> isBuffering
      else -> throw IllegalArgumentException("Unknown key: $key")
    }
  }
}
