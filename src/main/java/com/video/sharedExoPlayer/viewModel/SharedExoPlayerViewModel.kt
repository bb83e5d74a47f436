/*
 * Drives one view's use of a single ExoPlayer that every model reaches through the companion
 * getters, with at most one model marked active at a time. setMedia loads a MediaSource on the IO
 * dispatcher. prepareSharedExoPlayerWithThisVideoMediaSource then posts to the main thread to
 * install that source, activate this model (deactivating every other model the controller lists),
 * apply sound and repeat settings and attach the player listener. While the player is playing, a
 * self-rescheduling runnable emits progress events to JS and checks the requested end time, which
 * either loops back to startFromMs or pauses. Setters store configuration or publish it through
 * StateFlow and Compose state for the view, and player commands are posted to the main thread and
 * do nothing unless this model is active.
 */
package com.video.sharedExoPlayer.viewModel

import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.ContentScale
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import com.facebook.react.bridge.ReactContext
import com.video.sharedExoPlayer.SharedExoPlayerMediaManager
import com.video.sharedExoPlayer.SharedExoPlayerVideosController
import com.video.sharedExoPlayer.SharedExoPlayerViewManager
import com.video.sharedExoPlayer.helpers.SharedExoPlayerLogFactory
import com.video.sharedExoPlayer.helpers.postToMainThread
import com.video.sharedExoPlayer.helpers.postToMainThreadDelayed
import com.video.sharedExoPlayer.helpers.removeCallbacksFromMainThread
import com.video.sharedExoPlayer.views.SharedExoPlayerSubtitlesParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SharedExoPlayerViewModel(val reactContext: ReactContext, val getViewId: () -> Int) : ViewModel() {
  companion object {
    /**
     * Resolved on every read, so all models see whatever media manager the view manager currently
     * holds and drive the same player.
     */
    val mediaManager: SharedExoPlayerMediaManager
      get() = SharedExoPlayerViewManager.mediaManager

    val exoPlayer: ExoPlayer
      get() = mediaManager.exoPlayer
  }

  private var _reactId: String? = null
  fun getReactId(): String? = _reactId

  /**
   * Messages are passed as lambdas; setReactId replaces this logger so later entries carry the
   * react id.
   */
  private var debugLog: (() -> String) -> Unit = SharedExoPlayerLogFactory("Model", "(reactId: not set yet)")
  fun setReactId(value: String) {
    // The logger is rebuilt before logging, so this entry is already tagged with the new id.
    debugLog = SharedExoPlayerLogFactory("Model", "(reactId: $value)\n")
    debugLog { "setReactId($value)\n${getCurrentStateAsString()}" }
    _reactId = value
  }

  val eventsEmitter = SharedExoPlayerViewEventsEmitter(this)

  /**
   * Compose state, so composables reading it recompose on change; only _setShouldForceTextureView
   * writes it.
   */
  var shouldForceTextureView by mutableStateOf(false)
    private set

  fun _setShouldForceTextureView(value: Boolean) {
    debugLog { "setShouldForceTextureView($value) | current: $shouldForceTextureView" }
    shouldForceTextureView = value
  }

  private val _previewUri = MutableStateFlow("")
  val previewUri = _previewUri.asStateFlow()
  fun setPreviewUri(value: String) {
    debugLog { "setPreviewUri($value)" }
    _previewUri.value = value
  }

  private var videoUri: String = ""

  private var shouldLoop: Boolean = false
  private var startFromMs: Long = 0
  /**
   * Long.MAX_VALUE means no end bound; getRequestedEndTimeMs maps it to the player's duration.
   */
  private var endAtMs: Long = Long.MAX_VALUE
  /**
   * Kept at 16 or more by setProgressUpdateIntervalMs.
   */
  private var progressUpdateIntervalMs: Long = 500

  private val defaultResizeModes = ResizeModesTuple.fromResizeModeName("cover")

  private val _previewContentScale = MutableStateFlow(defaultResizeModes.previewContentScale)
  val previewContentScale = _previewContentScale.asStateFlow()
  private val _videoResizeMode = MutableStateFlow(defaultResizeModes.videoResizeMode)
  val videoResizeMode = _videoResizeMode.asStateFlow()

  private val _subtitleParams = MutableStateFlow(SharedExoPlayerSubtitlesParams.DefaultParams)
  val subtitleParams = _subtitleParams.asStateFlow()

  /**
   * Stays null until the IO load for the current videoUri finishes, and prepare returns false
   * while it is null.
   */
  private var videoMediaSource: MediaSource? = null
  /**
   * isForceUnmuted outranks both this flag and the global mute; see
   * applyThisModelSoundSettingsToExoPlayerIfActive.
   */
  private var isForceMuted = false
  private var isForceUnmuted = false

  fun setMedia(videoUri: String) {
    debugLog {
      "setMedia(videoUri: $videoUri) | currentVideoUri: ${this.videoUri}"
    }

    // The same URI keeps the already loaded source, so no reload happens.
    if (this.videoUri == videoUri) {
      return
    }

    this.videoUri = videoUri
    // Cleared at once so a prepare issued before the new load finishes cannot install the previous
    // video's source.
    videoMediaSource = null

    viewModelScope.launch(Dispatchers.IO) {
      val loadedMediaSource = mediaManager.getMediaSource(videoUri)
      // Drops a stale result: if setMedia("a") is followed by setMedia("b") before "a" loads,
      // videoUri is "b" and the source for "a" is discarded.
      if (this@SharedExoPlayerViewModel.videoUri == videoUri) {
        videoMediaSource = loadedMediaSource
      }
    }
  }

  fun setIsForceMuted(value: Boolean) {
    debugLog { "setIsForceMuted(value: $value)" }

    isForceMuted = value
    applyThisModelSoundSettingsToExoPlayerIfActive()
  }

  fun setIsForceUnmuted(value: Boolean) {
    debugLog { "setIsForceUnmuted(value: $value)" }

    isForceUnmuted = value
    applyThisModelSoundSettingsToExoPlayerIfActive()
  }

  fun setShouldLoop(value: Boolean) {
    debugLog { "setShouldLoop(value: $value)" }

    if (value == shouldLoop) {
      return
    }

    shouldLoop = value
    applyThisModelSettingsToExoPlayerIfActive()
  }

  fun applyThisModelSoundSettingsToExoPlayerIfActive() {
    val globalIsMuted = SharedExoPlayerVideosController.isMuted
    // Example: forceUnmuted=false, forceMuted=false, global muted=true gives muted;
    // forceUnmuted=true gives unmuted whatever the other two are.
    val shouldBeMuted = !isForceUnmuted && (isForceMuted || globalIsMuted)
    debugLog {
      "applyThisModelSoundSettingsToExoPlayerIfActive() | " +
              "isActive: ${_isActive.value}, isForceUnmuted: $isForceUnmuted, isForceMuted: $isForceMuted, globalIsMuted: $globalIsMuted, " +
              "shouldBeMuted: $shouldBeMuted"
    }

    // An inactive model only stores the flags; prepare applies them once this model takes the
    // player.
    if (!_isActive.value) {
      return
    }

    // Volume 0 or 1 is set on the main thread, where the player is accessed.
    postToMainThread {
      exoPlayer.volume = if (shouldBeMuted) 0f else 1f
    }
  }

  /**
   * Looping is done by onDidPlayToEnd seeking back to startFromMs and playing, so the player's own
   * repeat is always turned off and a loop still honours the start and end bounds.
   */
  private fun applyThisModelSettingsToExoPlayerIfActive() {
    debugLog { "applyThisModelSettingsToExoPlayerIfActive() | isActive: ${_isActive.value} | shouldLoop: $shouldLoop" }

    if (!_isActive.value) {
      return
    }

    applyThisModelSoundSettingsToExoPlayerIfActive()

    postToMainThread {
      exoPlayer.repeatMode = Player.REPEAT_MODE_OFF
    }
  }

  fun setStartFromMs(value: Long) {
    val logPrefix = "setStartFromMs(value: $value)"

    // Negative starts are clamped, e.g. -300 becomes 0.
    if (value < 0) {
      debugLog { "$logPrefix | value is less than 0, capping to 0" }
      startFromMs = 0
    } else {
      debugLog { logPrefix }
      startFromMs = value
    }
  }

  fun getRequestedEndTimeMs(): Long {
    return when (endAtMs) {
      // With no end bound the player's current duration is used, so the value follows whatever
      // media is loaded.
      Long.MAX_VALUE -> exoPlayer.duration
      else -> endAtMs
    }
  }

  fun setEndAtMs(value: Long) {
    val logPrefix = "setEndAtMs(value: $value)"

    // Zero or negative removes the end bound, e.g. setEndAtMs(0) makes getRequestedEndTimeMs
    // return the duration.
    if (value <= 0) {
      debugLog { "$logPrefix | value is <= 0, falling back to Long.MAX_VALUE" }
      endAtMs = Long.MAX_VALUE
    } else {
      debugLog { logPrefix }
      endAtMs = value
    }
  }

  fun setProgressUpdateIntervalMs(value: Long) {
    val logPrefix = "setProgressUpdateIntervalMs(value: $value)"

    val minInterval = 16L // ~60 FPS
    // Example: 10 becomes 16, while 250 is kept as is.
    if (value < minInterval) {
      debugLog { "$logPrefix | value is less than 16, capping to $minInterval" }
      progressUpdateIntervalMs = minInterval
    } else {
      debugLog { logPrefix }
      progressUpdateIntervalMs = value
    }
  }

  private fun setPreviewContentScale(value: ContentScale) {
    debugLog { "setPreviewContentScale(value: $value)" }
    _previewContentScale.value = value
  }

  /**
   * Both the player resize mode and the preview scale are derived from one name, so the video and
   * its preview stay matched; unknown names act as "cover".
   */
  fun setResizeMode(name: String) {
    val resizeModes = ResizeModesTuple.fromResizeModeName(name)
    val newVideoResizeMode = resizeModes.videoResizeMode
    val newPreviewContentScale = resizeModes.previewContentScale

    debugLog {
      "setVideoResizeMode(name: $name) | newVideoResizeMode: $newVideoResizeMode, newPreviewContentScale: $newPreviewContentScale"
    }

    _videoResizeMode.value = newVideoResizeMode
    setPreviewContentScale(newPreviewContentScale)
  }

  fun setSubtitleParams(value: SharedExoPlayerSubtitlesParams) {
    debugLog { "setSubtitleParams(value: $value)" }
    _subtitleParams.value = value
  }

  /**
   * Runs when playback reaches the requested end; the JS event is sent first, then playback loops
   * from startFromMs or pauses.
   */
  private fun onDidPlayToEnd() {
    debugLog { "onDidPlayToEnd | isActive: ${isActive.value}" }

    if (!isActive.value) {
      return
    }

    eventsEmitter.emitVideoDidPlayToEndEventToJs()

    if (shouldLoop) {
      seekIfActive(startFromMs)
      playVideoPlayerIfActive()
    } else {
      pauseVideoPlayerIfActive()
    }
  }

  /**
   * Callers choose what happens at or past the end: progress checks use onDidPlayToEnd, while
   * playVideoPlayerIfActive passes a seek back to startFromMs.
   */
  private fun checkVideoTimeBounds(runIfAfterRequestedEndTime: () -> Unit = ::onDidPlayToEnd) {
    val currentPositionMs = exoPlayer.currentPosition
    val requestedEndTimeMs = getRequestedEndTimeMs()
    val msTillRequestedEndTime = requestedEndTimeMs - currentPositionMs

    debugLog {
      "checkVideoTimeBounds | startFromMs: $startFromMs, requestedEndTimeMs: ${getRequestedEndTimeMs()}, " +
              "currentPositionMs: $currentPositionMs, msTillRequestedEndTime: $msTillRequestedEndTime, isActive: ${_isActive.value}"
    }

    if (!_isActive.value) {
      return
    }

    // Example: endAtMs 5000 and position 5200 give -200, so the action runs; at position 4800 it
    // does not.
    if (msTillRequestedEndTime <= 0) {
      runIfAfterRequestedEndTime()
    }
  }

  /**
   * Called by the progress runnable and on STATE_ENDED, so the end check still runs after the
   * player has stopped by itself.
   */
  private fun onVideoProgress() {
    debugLog { "onVideoProgress | isPlaying: ${exoPlayer.isPlaying} | currentPositionMs: ${exoPlayer.currentPosition}" }

    eventsEmitter.emitVideoProgressEventToJs()
    checkVideoTimeBounds()
  }

  /**
   * Guards against posting the runnable twice, which would double the rate of progress events.
   */
  private var isSubscribedToVideoProgress = false
  /**
   * Runs on the main thread and re-posts itself every progressUpdateIntervalMs only while the
   * player is playing; once it is not, it unsubscribes and the chain ends.
   */
  private val videoProgressListenerRunnable: Runnable = object : Runnable {
    val logTag = "videoProgressListenerRunnable"

    override fun run() {
      debugLog { "$logTag run" }

      onVideoProgress()

      when (exoPlayer.isPlaying) {
        true -> {
          debugLog { "$logTag | exoPlayer is PLAYING, scheduling next invocation in $progressUpdateIntervalMs)" }
          postToMainThreadDelayed(progressUpdateIntervalMs, this)
        }

        else -> {
          debugLog { "$logTag | exoPlayer is NOT playing, removing pending invocation(s)" }
          unsubscribeFromVideoProgress(this)
        }
      }
    }
  }

  /**
   * Called from onIsPlayingChanged(true); the first tick is posted right away rather than after
   * one interval.
   */
  private fun subscribeToVideoProgress() {
    debugLog { "subscribeToVideoProgress | isSubscribedToVideoProgress: $isSubscribedToVideoProgress" }

    if (isSubscribedToVideoProgress) {
      return
    }

    isSubscribedToVideoProgress = true
    postToMainThread(videoProgressListenerRunnable)
  }

  /**
   * Clears the flag and removes any pending tick, so a later subscribe starts a fresh chain.
   */
  private fun unsubscribeFromVideoProgress(runnable: Runnable = videoProgressListenerRunnable) {
    debugLog { "unsubscribeFromVideoProgress | isSubscribedToVideoProgress: $isSubscribedToVideoProgress" }

    if (!isSubscribedToVideoProgress) {
      return
    }

    isSubscribedToVideoProgress = false
    removeCallbacksFromMainThread(runnable)
  }

  /**
   * Attached when this model prepares the player and removed in deactivate, so its callbacks
   * follow this model's time as the active one.
   */
  private val exoPlayerListener = object : Player.Listener {
    val logTag = "exoPlayerListener"

    override fun onVideoSizeChanged(videoSize: VideoSize) {
      super.onVideoSizeChanged(videoSize)

      debugLog { "$logTag onVideoSizeChanged(videoSize: { height: ${videoSize.height}, width: ${videoSize.width } })" }
    }

    override fun onRenderedFirstFrame() {
      super.onRenderedFirstFrame()

      debugLog { "$logTag onRenderedFirstFrame" }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
      super.onPlaybackStateChanged(playbackState)

      debugLog { "$logTag onPlaybackStateChanged" }

      when (playbackState) {
        // Buffering and ready are reported to JS as a true/false buffering flag, and ready also
        // emits the loaded event.
        Player.STATE_BUFFERING -> {
          eventsEmitter.emitVideoIsBufferingChangedEventToJs(true)
        }

        Player.STATE_READY -> {
          eventsEmitter.emitVideoIsBufferingChangedEventToJs(false)
          eventsEmitter.emitVideoLoadedEventToJs()
        }

        // At the end the position equals the duration; with no end bound the requested end is that
        // duration, the difference is 0 and onDidPlayToEnd runs.
        Player.STATE_ENDED -> {
          onVideoProgress()
        }
      }
    }

    override fun onPlayerError(error: PlaybackException) {
      super.onPlayerError(error)

      debugLog { "$logTag onPlayerError" }

      eventsEmitter.emitVideoErrorEventToJs()
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
      super.onIsPlayingChanged(isPlaying)

      debugLog { "$logTag onIsPlayingChanged(isPlaying: $isPlaying)" }

      // Progress polling follows the player's playing state, so no ticks run while paused or
      // buffering.
      when (isPlaying) {
        true -> subscribeToVideoProgress()
        false -> unsubscribeFromVideoProgress()
      }

      eventsEmitter.emitOnVideoIsPlayingChangedEventToJs(isPlaying)
    }
  }

  private val _isActive = MutableStateFlow(false)
  val isActive = _isActive.asStateFlow()

  /**
   * Other models' activate calls this with false because the new source replaces playback anyway;
   * clear passes true to stop the video.
   */
  fun deactivate(shouldPausePlayerIfActive: Boolean) {
    val logPrefix = "deactivate(shouldPausePlayerIfActive: $shouldPausePlayerIfActive) | isActive: ${_isActive.value}"
    debugLog { "$logPrefix | start" }

    if (!_isActive.value) {
      return
    }

    // Flipped before posting so checks made in the meantime already see this model as inactive.
    _isActive.value = false

    // Pause, listener removal and the reset event run on the main thread, in posting order with
    // other player work.
    postToMainThread {
      debugLog { "$logPrefix | mainThreadAction" }
      if (shouldPausePlayerIfActive) {
        exoPlayer.pause()
      }
      exoPlayer.removeListener(exoPlayerListener)

      eventsEmitter.emitVideoDidResetEventToJs()
    }
  }

  /**
   * Runs inside prepare's main-thread block, so other models are marked inactive before this one
   * takes over the player.
   */
  private fun activate() {
    debugLog { "activate()" }

    SharedExoPlayerVideosController.forEachViewModel {
      if (it !== this@SharedExoPlayerViewModel) {
        it.deactivate(shouldPausePlayerIfActive = false)
      }
    }

    debugLog { "activate()${" | requested all models' deactivate, marking this as active"}" }

    _isActive.value = true
  }

  /**
   * Off the main thread, blocks the calling thread until the main thread has read playWhenReady.
   */
  fun isPaused(): Boolean {
    // On the main thread the state is read directly; runBlocking there would wait on the thread it
    // is running on.
    if (Looper.getMainLooper().isCurrentThread) {
      return _isActive.value && exoPlayer.playWhenReady.not()
    }
    return runBlocking(Dispatchers.Main) {
      _isActive.value && exoPlayer.playWhenReady.not()
    }
  }

  /**
   * playWhenReady is true from a play request on, so a model that is still buffering also counts
   * as playing.
   */
  private fun getIsPlayingOrPreparingToPlayNonBlocking(): Boolean {
    return _isActive.value && exoPlayer.playWhenReady
  }

  fun isPlayingOrPreparingToPlay(): Boolean {
    return when (Looper.getMainLooper().isCurrentThread) {
      true -> getIsPlayingOrPreparingToPlayNonBlocking()
      else -> {
        runBlocking(Dispatchers.Main) {
          getIsPlayingOrPreparingToPlayNonBlocking()
        }
      }
    }
  }

  /**
   * Returns false when the source is not loaded yet, true when already active (nothing is changed)
   * or once the setup is posted; the start position is startPositionMs if given, else startFromMs.
   */
  private fun prepareSharedExoPlayerWithThisVideoMediaSource(shouldPlayWhenReady: Boolean, startPositionMs: Long? = null): Boolean {
    val usedStartPositionMs = startPositionMs ?: startFromMs
    val videoMediaSource = this.videoMediaSource
    val logPrefix = "prepareSharedExoPlayerWithThisVideoMediaSource(shouldPlayWhenReady: $shouldPlayWhenReady), usedStartPositionMs: " +
            "$usedStartPositionMs | videoMediaSource: $videoMediaSource, isActive: ${_isActive.value}"

    if (videoMediaSource == null) {
      debugLog { "$logPrefix, aborting" }
      return false
    }

    if (_isActive.value) {
      debugLog { "$logPrefix aborted since isActive already" }

      return true
    }

    debugLog { logPrefix }

    // The order matters: activate must come before applying settings, which return early when
    // inactive, and playWhenReady comes last so the listener is attached when isPlaying changes
    // and progress polling starts.
    postToMainThread {
      exoPlayer.setMediaSource(videoMediaSource, usedStartPositionMs)

      activate()

      exoPlayer.prepare()

      applyThisModelSettingsToExoPlayerIfActive()

      exoPlayer.addListener(exoPlayerListener)

      exoPlayer.playWhenReady = shouldPlayWhenReady
    }

    return true
  }

  fun prepareSharedExoPlayerWithThisVideoMediaSourceAndPlay(): Boolean {
    debugLog { "prepareSharedExoPlayerWithThisVideoMediaSourceAndPlay()" }
    return prepareSharedExoPlayerWithThisVideoMediaSource(true, null)
  }

  /**
   * If the position is already at or past the requested end, it seeks back to startFromMs first,
   * so a finished video restarts inside its bounds instead of ending at once.
   */
  fun playVideoPlayerIfActive() {
    debugLog { "playVideoPlayerIfActive() | isActive: ${_isActive.value}" }

    if (_isActive.value.not()) {
      return
    }

    postToMainThread {
      checkVideoTimeBounds {
        exoPlayer.seekTo(startFromMs)
      }

      exoPlayer.play()
    }
  }

  fun pauseVideoPlayerIfActive() {
    debugLog { "pauseVideoPlayerIfActive() | isActive: ${_isActive.value}" }

    if (_isActive.value.not()) {
      return
    }

    postToMainThread { exoPlayer.pause() }
  }

  /**
   * An active model flips between play and pause; an inactive one claims the player and plays, and
   * a false result from an unloaded source is ignored.
   */
  fun toggleVideoPlayerPlayPause() {
    debugLog { "toggleVideoPlayerPlayPause() | isActive: ${_isActive.value}" }

    when {
      isActive.value -> when {
        // isPaused may block a caller off the main thread until the main thread reads
        // playWhenReady.
        isPaused() -> playVideoPlayerIfActive()
        else -> pauseVideoPlayerIfActive()
      }

      else -> prepareSharedExoPlayerWithThisVideoMediaSourceAndPlay()
    }
  }

  fun seekIfActive(toMs: Long) {
    debugLog { "seekIfActive(toMs: $toMs) | isActive: ${_isActive.value}" }

    if (_isActive.value.not()) {
      return
    }

    postToMainThread { exoPlayer.seekTo(toMs) }
  }

  /**
   * An inactive model claims the player paused at toMs instead of seeking, so the position is set
   * before anything plays.
   */
  fun seekActivating(toMs: Long) {
    debugLog { "seekActivating(toMs: $toMs) | isActive : ${_isActive.value}" }

    when (_isActive.value) {
      true -> seekIfActive(toMs)
      else -> prepareSharedExoPlayerWithThisVideoMediaSource(shouldPlayWhenReady = false, startPositionMs = toMs)
    }
  }

  /**
   * Unlike deactivation caused by another model, this also pauses the shared player.
   */
  fun clear() {
    debugLog { "clear\n${getCurrentStateAsString()}" }

    deactivate(shouldPausePlayerIfActive = true)
  }

  private fun getCurrentStateAsString(): String {
    val currentState = "currentState: { " +
            "reactId: ${getReactId()}, " +
            "previewUri: ${_previewUri.value}, " +
            "videoUri: $videoUri, " +
            "videoMediaSource: $videoMediaSource, " +
            "isActive: ${_isActive.value}, " +
            "isForceMuted: $isForceMuted, " +
            "isForceUnmuted: $isForceUnmuted, " +
            "globalIsMuted: ${SharedExoPlayerVideosController.isMuted}, " +
            "shouldLoop: $shouldLoop, " +
            "startFromMs: $startFromMs, " +
            "requestedEndTimeMs: ${getRequestedEndTimeMs()}, " +
            "progressUpdateIntervalMs: $progressUpdateIntervalMs, " +
            "videoResizeMode: ${_videoResizeMode.value}, " +
            "isSubscribedToVideoProgress: $isSubscribedToVideoProgress }"

    return currentState
  }

  /**
   * Pairs the player's resize mode with the matching Compose scale used for the preview image.
   */
  private data class ResizeModesTuple(val videoResizeMode: Int, val previewContentScale: ContentScale) {
    companion object {
      fun fromResizeModeName(name: String): ResizeModesTuple {
        val videoResizeMode = when (name) {
          "cover" -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
          "stretch" -> AspectRatioFrameLayout.RESIZE_MODE_FILL
          "contain" -> AspectRatioFrameLayout.RESIZE_MODE_FIT

          // any other name falls back to "cover"
          else -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }

        // Mapping: contain is Fit, stretch is FillBounds and cover is Crop, so the preview is
        // framed like the video.
        val previewContentScale = when (videoResizeMode) {
          AspectRatioFrameLayout.RESIZE_MODE_FIT -> ContentScale.Fit
          AspectRatioFrameLayout.RESIZE_MODE_FILL -> ContentScale.FillBounds
          AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> ContentScale.Crop

          // shouldn't happen
          else -> ContentScale.Crop
        }

        return ResizeModesTuple(videoResizeMode, previewContentScale)
      }
    }
  }
}
