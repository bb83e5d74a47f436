/*
 * Forwards playback, seek, mute and suspend commands from JavaScript to the
 * SharedExoPlayerVideosController object, logging each call first. The module keeps no state of
 * its own, so the mute state and which view plays live in the controller and are shared by every
 * instance of this module. Methods keyed by viewReactId act on that view's entry in the
 * controller. The two channel methods only log and do nothing else on Android.
 */
package com.video

import com.facebook.react.bridge.ReactApplicationContext
import com.video.sharedExoPlayer.SharedExoPlayerVideosController
import com.video.sharedExoPlayer.helpers.SharedExoPlayerLogFactory

class JsiVideoModule(context: ReactApplicationContext) : NativeVideoHelpersModuleSpec(context) {
  /**
   * Logger tagged with NAME; each message is passed as a lambda rather than as a built string.
   */
  private val debugLog = SharedExoPlayerLogFactory(NAME)

  override fun play(viewReactId: String) {
    debugLog { "play(viewReactId: $viewReactId)" }
      SharedExoPlayerVideosController.play(viewReactId)
  }

  override fun pause(viewReactId: String) {
    debugLog { "pause(viewReactId: $viewReactId)" }
      SharedExoPlayerVideosController.pause(viewReactId)
  }

  override fun togglePlayPause(viewReactId: String) {
    debugLog { "togglePlayPause(viewReactId: $viewReactId)" }
      SharedExoPlayerVideosController.togglePlayPause(viewReactId)
  }

  override fun pauseCurrentlyPlaying() {
    debugLog { "pauseCurrentlyPlaying()" }
      SharedExoPlayerVideosController.pauseCurrentlyPlaying()
  }

  override fun getIsPlayingOrPreparingToPlay(viewReactId: String): Boolean {
    debugLog { "getIsPlayingOrPreparingToPlay(viewReactId: $viewReactId)" }
    return SharedExoPlayerVideosController.getIsPlayingOrPreparingToPlay(viewReactId)
  }

  /**
   * toMs is cut to whole milliseconds by toLong, e.g. 1234.9 becomes 1234. Only a seek that is not
   * prevented may activate the view's player.
   */
  override fun seek(viewReactId: String, toMs: Double, preventSeekingIfNotCurrentlyOrSuspended: Boolean) {
    debugLog { "seek(viewReactId: $viewReactId, toMs: $toMs, preventSeekingIfNotCurrentlyOrSuspended: $preventSeekingIfNotCurrentlyOrSuspended)" }
    // Exhaustive match on the Boolean: false calls seekActivating and true calls seekIfActive, so
    // the flag alone picks which controller path handles the seek.
    when (preventSeekingIfNotCurrentlyOrSuspended) {
      false -> SharedExoPlayerVideosController.seekActivating(viewReactId, toMs.toLong())
      true -> SharedExoPlayerVideosController.seekIfActive(viewReactId, toMs.toLong())
    }
  }

  override fun getCurrentTimeMs(viewReactId: String): Double {
    debugLog { "getCurrentTimeMs(viewReactId: $viewReactId)" }
    val currentTimeMs = SharedExoPlayerVideosController.getCurrentTimeMs(viewReactId)
    // Logged again after the read so that the returned value appears in the log next to the
    // request.
    debugLog { "getCurrentTimeMs(viewReactId: $viewReactId) | currentTimeMs: $currentTimeMs" }
    return currentTimeMs
  }

  override fun setIsMuted(value: Boolean) {
    debugLog { "setIsMuted(value: $value)" }
      SharedExoPlayerVideosController.setIsMuted(value)
  }

  override fun toggleIsMuted() {
    debugLog { "toggleIsMuted()" }
      SharedExoPlayerVideosController.toggleIsMuted()
  }

  override fun getIsMuted(): Boolean {
    debugLog { "getIsMuted()" }
    // Reads the controller's property directly, so the value reflects any change made by
    // setIsMuted or toggleIsMuted through any instance.
    return SharedExoPlayerVideosController.isMuted
  }

  override fun setShouldPlayOnViewModelStoreReactId(viewReactId: String) {
    debugLog { "setShouldPlayOnViewModelStoreReactId(viewReactId: $viewReactId)" }
    SharedExoPlayerVideosController.setShouldPlayOnViewModelStoreReactId(viewReactId)
  }

  override fun suspendVideoPlay(viewReactId: String) {
    debugLog { "suspendVideoPlay(viewReactId: $viewReactId)" }
    SharedExoPlayerVideosController.suspendVideoPlay(viewReactId)
  }

  override fun suspendCurrentlyPlayingVideo() {
    debugLog { "suspendCurrentlyPlayingVideo" }
    SharedExoPlayerVideosController.suspendCurrentlyPlayingVideo()
  }

  override fun playSuspendedVideoIfPresent() {
    debugLog { "playSuspendedVideoIfPresent()" }
    SharedExoPlayerVideosController.playSuspendedVideoIfPresent()
  }

  /**
   * channelName is ignored and the call does nothing beyond logging; the same holds for
   * playAllVideosInChannel.
   */
  override fun pauseAllVideosInChannel(channelName: String) {
    debugLog { "pauseAllVideosInChannel() | iOS only, no-op on Android" }
  }

  override fun playAllVideosInChannel(channelName: String) {
    debugLog { "playAllVideosInChannel() | iOS only, no-op on Android" }
  }

  companion object {
    /**
     * Name under which the package advertises and creates this module; getModule matches requested
     * names against it.
     */
    const val NAME = "VideoHelpersModule"
  }
}
