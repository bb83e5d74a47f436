package com.midavia

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.common.PlaybackException
import androidx.media3.ui.AspectRatioFrameLayout
import coil.ImageLoader
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.viewmanagers.MidaViaViewManagerDelegate
import com.facebook.react.viewmanagers.MidaViaViewManagerInterface
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * File-private, so the same name in the other files does not clash.
 */
private const val LOG_TAG = "⏩MidaViaViewManager"

/** Maximum number of retry attempts */
private const val MAX_RETRY_COUNT = 3

@ReactModule(name = MidaViaViewManager.NAME)
class MidaViaViewManager(private val reactContext: ReactApplicationContext) :
  ViewGroupManager<MidaViaView>(),
  MidaViaViewManagerInterface<MidaViaView>,
  MidaViaPool.PlayerEventListener,
  LifecycleObserver {

  companion object {
    const val NAME = "MidaViaView"
    // Creates the players pool as soon as a view instance is created
    private const val SHOULD_ENSURE_EXO_PLAYERS_POOL_ON_VIEW_INSTANCE_CREATION = true


    // Command IDs for receiveCommand (integer)
    private const val COMMAND_CLEANUP_INT = 1
    private const val COMMAND_SEEK_INT = 2
    private const val COMMAND_SET_IS_SEEKING_INT = 3

    // Command names for receiveCommand (string)
    private const val COMMAND_CLEANUP_STRING = "cleanup"
    private const val COMMAND_SEEK_STRING = "seek"
    private const val COMMAND_SET_IS_SEEKING_STRING = "setIsSeeking"

    // Index of the most recently activated video
    private var lastActiveIndex = 0

    /**
     * Any unknown mode uses FIT_CENTER, the same as "contain".
     */
    fun getImageViewScaleTypeFromResizeMode(resizeMode: String): ImageView.ScaleType {
      return when (resizeMode) {
        "cover" -> ImageView.ScaleType.CENTER_CROP
        "stretch" -> ImageView.ScaleType.FIT_XY
        "contain" -> ImageView.ScaleType.FIT_CENTER
        "center" -> ImageView.ScaleType.CENTER
        else -> ImageView.ScaleType.FIT_CENTER
      }
    }

    fun getAspectRatioFrameLayoutResizeModeFromResizeMode(resizeMode: String): Int {
      return when (resizeMode) {
        "stretch" -> AspectRatioFrameLayout.RESIZE_MODE_FILL
        "cover" -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
      }
    }

    var instance: MidaViaViewManager? = null
      private set

    // Default values for video data to be used as fallback values.
    // The per-key defaults are required to SAFELY get the values from ReactMap class.
    private val DEFAULT_VIDEO_DATA = VideoData("")
  }

  private val delegate: ViewManagerDelegate<MidaViaView> = MidaViaViewManagerDelegate<MidaViaView, MidaViaViewManager?>(this)
  private var exoPlayersPool: MidaViaPool? = null

  private val videoIdToView: MutableMap<String, WeakReference<MidaViaView>> = mutableMapOf()
  private val videoDataMap: MutableMap<String, VideoData> = mutableMapOf()
  private val viewsWithSkippedCleanup: MutableSet<String> = mutableSetOf()

  val imageLoader: ImageLoader = ImageLoader(reactContext)

  /**
   * instance points to the most recently constructed manager and is cleared in cleanup().
   */
  init {
    instance = this
    // Register for lifecycle events on the main thread
    Handler(Looper.getMainLooper()).post {
      try {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(this)
        LogUtil.d("\u23e9MidaViaViewManager", "Successfully registered lifecycle observer")
      } catch (e: Exception) {
        LogUtil.e("\u23e9MidaViaViewManager", "Failed to register lifecycle observer: ${e.message}")
      }
    }
    LogUtil.d("\u23e9MidaViaViewManager", "init: MidaViaViewManager initialized, view recycling enabled: ${ReactNativeFeatureFlags.enableViewRecycling()}")
  }

  override fun getDelegate(): ViewManagerDelegate<MidaViaView> {
    return delegate
  }

  override fun getName(): String = NAME

  override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> = mapOf(
    // Player error events
    "onPlayerError" to mapOf("registrationName" to "onPlayerError"),

    // Video loading and playback events
    "onVideoLoaded" to mapOf("registrationName" to "onVideoLoaded"),
    "onVideoProgress" to mapOf("registrationName" to "onVideoProgress"),
    "onVideoDidReset" to mapOf("registrationName" to "onVideoDidReset"),
    "onVideoIsBufferingChanged" to mapOf("registrationName" to "onVideoIsBufferingChanged"),
    "onVideoIsPlayingChanged" to mapOf("registrationName" to "onVideoIsPlayingChanged"),
    "onVideoDidPlayToEnd" to mapOf("registrationName" to "onVideoDidPlayToEnd"),

    // Ads events
    "onAdsLoaded" to mapOf("registrationName" to "onAdsLoaded"),
    "onAdsNotLoaded" to mapOf("registrationName" to "onAdsNotLoaded"),
    "onAdsSkipped" to mapOf("registrationName" to "onAdsSkipped"),
    "onAdsClicked" to mapOf("registrationName" to "onAdsClicked"),
    "onAdsError" to mapOf("registrationName" to "onAdsError"),
    "onAdsCompleted" to mapOf("registrationName" to "onAdsCompleted")
  )

  override fun getCommandsMap(): Map<String, Int> = mapOf(
    COMMAND_CLEANUP_STRING to COMMAND_CLEANUP_INT,
    COMMAND_SEEK_STRING to COMMAND_SEEK_INT,
    COMMAND_SET_IS_SEEKING_STRING to COMMAND_SET_IS_SEEKING_INT
  )

  override fun receiveCommand(root: MidaViaView, commandId: Int, args: ReadableArray?) {
    LogUtil.d("\u23e9MidaViaViewManager", "receiveCommand (int) called with commandId: $commandId")
    super.receiveCommand(root, commandId, args)

    // Handle integer command IDs
    when (commandId) {
      COMMAND_CLEANUP_INT -> handleCleanupCommand(root)
      COMMAND_SEEK_INT -> handleSeekCommand(root, args)
      COMMAND_SET_IS_SEEKING_INT -> handleSetIsSeekingCommand(root, args)
      else -> {}
    }
  }

  override fun receiveCommand(root: MidaViaView, commandId: String, args: ReadableArray?) {
    LogUtil.d("\u23e9MidaViaViewManager", "receiveCommand (string) called with commandId: $commandId")
    super.receiveCommand(root, commandId, args)

    // Handle string command names
    when (commandId) {
      COMMAND_CLEANUP_STRING -> handleCleanupCommand(root)
      COMMAND_SEEK_STRING -> handleSeekCommand(root, args)
      COMMAND_SET_IS_SEEKING_STRING -> handleSetIsSeekingCommand(root, args)
      else -> {}
    }
  }

  /**
   * The pool is created here, before any view exists, because
   * SHOULD_ENSURE_EXO_PLAYERS_POOL_ON_VIEW_INSTANCE_CREATION is true. Stale weak references are
   * also pruned on every view creation, so videoIdToView cannot grow without bound from collected
   * views.
   */
  override fun createViewInstance(context: ThemedReactContext): MidaViaView {
    LogUtil.d("\u23e9MidaViaViewManager", "createViewInstance: creating new view instance")
    if (SHOULD_ENSURE_EXO_PLAYERS_POOL_ON_VIEW_INSTANCE_CREATION) {
      createAndStoreExoPlayersPoolIfNeeded()
    }

    // Clean up any stale weak references periodically
    cleanupStaleReferences()

    return MidaViaView(context)
  }

  /**
   * Children are ignored, and getChildCount always reports 0, so React never asks for a child
   * index.
   */
  override fun addView(parent: MidaViaView, child: View, index: Int) {
    LogUtil.d("\u23e9MidaViaViewManager", "addView: MidaViaView doesn't support children")
    // Don't add children - we handle our own rendering
  }

  override fun getChildCount(parent: MidaViaView): Int {
    return 0
  }

  override fun getChildAt(parent: MidaViaView, index: Int): View? {
    return null
  }

  override fun removeViewAt(parent: MidaViaView, index: Int) {
    LogUtil.d("\u23e9MidaViaViewManager", "removeViewAt: MidaViaView doesn't support children")
    // No-op since we don't support children
  }

  override fun onDropViewInstance(view: MidaViaView) {
    LogUtil.d("\u23e9MidaViaViewManager", "onDropViewInstance: view.videoId:${view.videoId}, view.isDetached:${view.isDetached}")
    // The view is marked detached before the pool sees it in updatePlaybackState.
    view.isDetached = true // Mark the view as detached

    // Update player state before cleanup
    val videoId = view.videoId
    if (!videoId.isNullOrEmpty()) {
      val videoData = _getVideoData(videoId)

      // Only update playback state if player is actually assigned to this video
      if (getGuardedExoPlayersPool().isPlayerAssigned(videoId)) {
        getGuardedExoPlayersPool().updatePlaybackState(videoId, view, videoData)
        LogUtil.d("\u23e9MidaViaViewManager", "-- Updated player on detach for videoId: $videoId")
      }
    }

    // A dropped view is cleared fully, including its mapping and VideoData.
    performCleanupWithView(view, "onDropViewInstance", true, true, true)
    super.onDropViewInstance(view)
  }

  override fun prepareToRecycleView(reactContext: ThemedReactContext, view: MidaViaView): MidaViaView? {
    // Ensure old player state is fully released so it doesn't interfere with the new
    // videoId that this view will receive from setVideoConfig()
    LogUtil.d("\u23e9MidaViaViewManager", "prepareToRecycleView: view.videoId:${view.videoId}")
    // VideoData for the old id is kept, so a later view with that id can still use the saved
    // position.
    performCleanupWithView(view, "prepareToRecycleView", true, true, false)
    return super.prepareToRecycleView(reactContext, view)
  }

  private fun handleCleanupCommand(view: MidaViaView) {
    performCleanupWithView(view, "handleCleanupCommand", true, true, false)
  }

  private fun handleSeekCommand(view: MidaViaView, args: ReadableArray?) {
    val videoId = view.videoId ?: ""
    if (videoId.isEmpty()) {
      LogUtil.e("\u23e9MidaViaViewManager", "handleSeekCommand: videoId is empty")
      return
    }

    if (args == null || args.size() < 1) {
      LogUtil.e("\u23e9MidaViaViewManager", "handleSeekCommand: missing position argument")
      return
    }

    try {
      // The JS number is truncated to whole milliseconds, so 1500.9 seeks to 1500.
      val position = args.getDouble(0).toLong()

      LogUtil.d("\u23e9MidaViaViewManager", "handleSeekCommand: seeking to $position ms for videoId=$videoId")

      // Check if player is assigned for this video
      if (!getGuardedExoPlayersPool().isPlayerAssigned(videoId)) {
        LogUtil.w("\u23e9MidaViaViewManager", "handleSeekCommand: no player assigned for videoId=$videoId")
        return
      }

      // Reset didReachPlayToEndMs flag when seeking
      val videoData = _getVideoData(videoId)
      videoData.didReachPlayToEndMs = false
      _updateVideoData(videoId, videoData)

      // Perform the seek operation through the pool
      val success = getGuardedExoPlayersPool().seek(videoId, position)
      if (!success) {
        LogUtil.w("\u23e9MidaViaViewManager", "handleSeekCommand: seek failed for videoId=$videoId")
      }
    } catch (e: Exception) {
      LogUtil.e("\u23e9MidaViaViewManager", "handleSeekCommand: error seeking - ${e.message}")
    }
  }

  private fun handleSetIsSeekingCommand(view: MidaViaView, args: ReadableArray?) {
    val videoId = view.videoId ?: ""
    if (videoId.isEmpty()) {
      LogUtil.e("\u23e9MidaViaViewManager", "handleSetIsSeekingCommand(...) aborted since view has no videoId")
      return
    }

    if (args == null || args.size() < 1) {
      LogUtil.e("\u23e9MidaViaViewManager", "handleSetIsSeekingCommand(...) aborted since newIsSeeking value is not provided")
      return
    }

    try {
      val newIsSeeking = args.getBoolean(0)
      LogUtil.d("\u23e9MidaViaViewManager", "handleSetIsSeekingCommand(...) | newIsSeeking: $newIsSeeking")

      // Update seeking state through the pool
      getGuardedExoPlayersPool().trySetIsSeeking(videoId, newIsSeeking)

    } catch (e: Exception) {
      LogUtil.e("\u23e9MidaViaViewManager", "handleSetIsSeekingCommand(...) | caught an error", e)
    }
  }

  fun handleViewAttached(view: MidaViaView) {
    LogUtil.d("\u23e9MidaViaViewManager", "handleViewAttached: view.videoId:${view.videoId}  view.videoIdBeforeReuse:${view.videoIdBeforeReuse}")
    val videoId = view.videoId

    // Only views that were detached and still have an id are restored. A first attach does nothing
    // here.
    if (view.wasDetached && !videoId.isNullOrEmpty()) {
      // Remove from skipped cleanup tracking since view is being reattached

      if (viewsWithSkippedCleanup.remove(videoId)) {
        LogUtil.d("\u23e9MidaViaViewManager", "-- Removed videoId $videoId from skipped cleanup tracking (view reattached)")
      }

      val videoData = _getVideoData(videoId)

      // Check if we should skip restore on attach
      if (videoData.skipRestoreOnAttach) {
        LogUtil.d("\u23e9MidaViaViewManager", "-- Skipping restore on attach due to skipRestoreOnAttach flag for videoId: $videoId")
      } else {
        // Handle different states when view is reattached
        when (videoData.status) {
          VideoStatus.INACTIVE -> {
            // For inactive videos, trigger preview image if available
            if (videoData.previewUrl.isNotEmpty()) {
              LogUtil.d("\u23e9MidaViaViewManager", "-- Triggering preview image for attached inactive video with view.videoId:${view.videoId}")
              view.loadAndShowPreviewImage(videoData.previewUrl)
            }
          }
          VideoStatus.STANDBY -> {
            // For standby videos, ensure we have a player assigned and show preview if needed
            if (videoData.previewUrl.isNotEmpty()) {
              LogUtil.d("\u23e9MidaViaViewManager", "-- Triggering preview image for attached standby video with view.videoId:${view.videoId}")
              view.loadAndShowPreviewImage(videoData.previewUrl)
            }

            // A standby video that lost its player while detached gets a new one.
            // pendingPreviewHide is set first, so the preview stays until the first frame or
            // READY.
            if (!getGuardedExoPlayersPool().isPlayerAssigned(videoId)) {
              LogUtil.d("\u23e9MidaViaViewManager", "-- Restoring player for standby video with view.videoId:${view.videoId}")
              // Mark preview for delayed hide to ensure smooth transition
              videoData.pendingPreviewHide = true
              _updateVideoData(videoId, videoData)
              assignPlayerForStatus(videoId, view, videoData)
            } else {
              LogUtil.d("\u23e9MidaViaViewManager", "-- Updating playback state for attached standby video with view.videoId:${view.videoId}")
              getGuardedExoPlayersPool().updatePlaybackState(videoId, view, videoData)
            }
          }
          VideoStatus.ACTIVE -> {
            LogUtil.d("\u23e9MidaViaViewManager", "-- Restoring player for active video with view.videoId:${view.videoId}")
            // Mark preview for delayed hide to ensure smooth transition
            videoData.pendingPreviewHide = true
            _updateVideoData(videoId, videoData)
            if (!getGuardedExoPlayersPool().isPlayerAssigned(videoId)) {
              assignPlayerForStatus(videoId, view, videoData)
            } else {
              LogUtil.d("\u23e9MidaViaViewManager", "-- Updating playback state for attached active video with view.videoId:${view.videoId}")
              getGuardedExoPlayersPool().updatePlaybackState(videoId, view, videoData)
            }
          }
        }
      }
    }
  }

  /**
   * Playback state is pushed to the pool before any cleanup, while the player is still assigned.
   */
  fun handleViewDetached(view: MidaViaView) {
    LogUtil.d("\u23e9MidaViaViewManager", "handleViewDetached: view.videoId:${view.videoId}")
    val videoId = view.videoId

    // Update player state before cleanup
    if (!videoId.isNullOrEmpty()) {
      val videoData = _getVideoData(videoId)

      // Only update playback state if player is actually assigned to this video
      if (getGuardedExoPlayersPool().isPlayerAssigned(videoId)) {
        getGuardedExoPlayersPool().updatePlaybackState(videoId, view, videoData)
        LogUtil.d("\u23e9MidaViaViewManager", "-- Updated player on detach for videoId: $videoId")
      }

      // Check if we should skip cleanup on detach
      if (videoData.skipCleanOnDetach) {
        LogUtil.d("\u23e9MidaViaViewManager", "-- Skipping cleanup on detach due to skipCleanOnDetach flag for videoId: $videoId")
        // Track this view as having skipped cleanup
        viewsWithSkippedCleanup.add(videoId)
        LogUtil.w("\u23e9MidaViaViewManager", "-- Added videoId $videoId to skipped cleanup tracking. Total tracked: ${viewsWithSkippedCleanup.size}")
        return
      }
    }

    // Normal cleanup behavior: release the player only
    performCleanupWithView(view, "handleViewDetached", true, false, false)
  }

  /**
   * Every pool access goes through here, so the pool is created lazily on first use if
   * createViewInstance has not done it yet.
   */
  private fun getGuardedExoPlayersPool(): MidaViaPool {
    return exoPlayersPool ?: createAndStoreExoPlayersPoolIfNeeded()
  }

  private fun createAndStoreExoPlayersPoolIfNeeded(): MidaViaPool {
    val logMessage = "createAndStoreExoPlayersPoolIfNeeded(...) | isNeeded: ${exoPlayersPool == null}"
    LogUtil.d("\u23e9MidaViaViewManager", logMessage)
    // Off the main thread, the caller blocks until the main looper runs the creation. It must
    // therefore not be reached from a thread that the main thread is waiting on.
    return exoPlayersPool ?: run {
      if (Thread.currentThread() != Looper.getMainLooper().thread) {
        LogUtil.w("\u23e9MidaViaViewManager", "$logMessage is called on a not appropriate Thread (${Thread.currentThread()}), blocking this Thread until Pool is created on Main")
        runBlocking(Dispatchers.Main) {
          createExoPlayersPoolInternal(logMessage)
        }
      } else {
        createExoPlayersPoolInternal(logMessage)
      }
    }
  }

  private fun createExoPlayersPoolInternal(logMessage:String): MidaViaPool {
    val startedAt = System.currentTimeMillis()
    val pool = MidaViaPool(reactContext)
    // The field is set before the listener is attached and before the pool is returned, so later
    // calls through getGuardedExoPlayersPool reuse this instance.
    this@MidaViaViewManager.exoPlayersPool = pool
    pool.setPlayerEventListener(this@MidaViaViewManager)
    LogUtil.d("\u23e9MidaViaViewManager", "$logMessage | created exoPlayersPool in ${System.currentTimeMillis() - startedAt} ms")
    return pool
  }

  // Lifecycle callbacks for app going background/foreground
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun onAppBackground() {
    LogUtil.d("\u23e9MidaViaViewManager", "App entered background - updating all views")
    videoDataMap.forEach { (videoId, videoData) ->
      val view = videoIdToView[videoId]?.get()
      if (view != null) {
        view.isAppInBackground = true
        LogUtil.d("\u23e9MidaViaViewManager", "-- Set isAppInBackground=true for video $videoId")
        if (getGuardedExoPlayersPool().isPlayerAssigned(videoId)) {
          getGuardedExoPlayersPool().updatePlaybackState(videoId, view, videoData)
        }
      }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun onAppForeground() {
    LogUtil.d("\u23e9MidaViaViewManager", "App entering foreground - updating all views")
    videoDataMap.forEach { (videoId, videoData) ->
      val view = videoIdToView[videoId]?.get()
      if (view != null) {
        view.isAppInBackground = false
        LogUtil.d("\u23e9MidaViaViewManager", "-- Set isAppInBackground=false for video $videoId")
        if (getGuardedExoPlayersPool().isPlayerAssigned(videoId)) {
          getGuardedExoPlayersPool().updatePlaybackState(videoId, view, videoData)
        }
      }
    }
  }

  // MidaViaPool.PlayerEventListener implementation

  override fun onPlayerError(videoId: String, errorCode: Int, errorMessage: String, isNetworkError: Boolean) {
    LogUtil.d("\u23e9MidaViaViewManager", "onPlayerError for videoId=$videoId, errorCode=$errorCode, errorMessage=$errorMessage, isNetworkError=$isNetworkError")
    val view = videoIdToView[videoId]?.get()
    if (view != null) {
      val videoData = _getVideoData(videoId)

      // Suppress player error when ads controller is expected to handle it internally
      // But only if videoUrl is actually empty as well. Otherwise if this is network error or actully playable media source we should notify about it.
      val adConfig = videoData.adConfig
      // The error is suppressed only for code 3003 with an ad config. This covers the case where
      // vastAdUrl is set and url is empty. A network error or a real media url still falls through
      // to retry or emit.
      if (errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED && // Video source error
          adConfig != null
      ) {
        val vastAdUrl = adConfig.vastAdUrl
        val url = videoData.url
        if (!vastAdUrl.isNullOrEmpty() &&
            url.isNullOrEmpty()) {
          LogUtil.w("\u23e9MidaViaViewManager", "player error was expected and suppressed internally for videoId: $videoId, with empty url and vastAdUrl=${adConfig.vastAdUrl}")
          return // Suppress this error - ads controller was expected to handle it
        }
      }

      // Each video gets three retries. retryCount 0, 1 and 2 retry, and the fourth error is
      // emitted to JS with the current position.
      if (videoData.retryCount < MAX_RETRY_COUNT) { // Lets start with 3 retries
        // Increment retry count
        videoData.retryCount++
        _updateVideoData(videoId, videoData)
        LogUtil.d("\u23e9MidaViaViewManager", "-- Retrying video load for videoId: $videoId, attempt: ${videoData.retryCount}")
        getGuardedExoPlayersPool().retryPlayerLoad(videoId, view, videoData)
        return
      } else {
        // Max retry attempts reached, emit error to JS
        view.emitPlayerError(videoId, errorMessage, errorCode, getGuardedExoPlayersPool().getVideoPosition(videoId).toDouble())
      }
    } else {
      // View has been garbage collected, clean up weak reference
      cleanupStaleReferences()
      LogUtil.d("\u23e9MidaViaViewManager", "-- View for videoId $videoId was garbage collected, cleaned up weak reference")
    }
  }

  override fun onPlayerRenderedFirstFrame(videoId: String, playbackState: FVPlaybackState, isPlaying: Boolean) {
    LogUtil.d("\u23e9MidaViaViewManager", "onPlayerRenderedFirstFrame: videoId=$videoId")

    val videoData = _getVideoData(videoId)

    // Check if preview hiding should be skipped for first frame events
    if (videoData.skipPreviewHideOnFirstFrame) {
      LogUtil.d("\u23e9MidaViaViewManager", "-- skipping preview hide on first frame for videoId=$videoId (skipPreviewHideOnFirstFrame=true)")
      return
    }

    // Hide preview when first frame is actually rendered if marked as pending
    if (videoData.pendingPreviewHide) {
      LogUtil.d("\u23e9MidaViaViewManager", "-- hiding pending preview for videoId=$videoId")
      val view = videoIdToView[videoId]?.get()
      // pendingPreviewHide is cleared only when the view is found. Otherwise a later event can
      // retry the hide.
      if (view != null) {
        view.hideSnapshot()
        view.hidePreviewImage()
        videoData.pendingPreviewHide = false
        _updateVideoData(videoId, videoData)
        LogUtil.d("\u23e9MidaViaViewManager", "-- preview hidden for videoId=$videoId")
      } else {
        LogUtil.w("\u23e9MidaViaViewManager", "-- view not found for videoId=$videoId")
      }
    }
  }

  override fun onVideoSizeChanged(videoId: String, width: Int, height: Int) {
    LogUtil.d("\u23e9MidaViaViewManager", "onVideoSizeChanged: videoId=$videoId, width=$width, height=$height")

    val view = videoIdToView[videoId]?.get()
    if (view != null) {
      LogUtil.w("\u23e9MidaViaViewManager", "-- forcing layout update after video size changed for videoId=$videoId")

      // Force immediate layout update since video size changed
      view.forceLayoutUpdate()
    } else {
      LogUtil.w("\u23e9MidaViaViewManager", "-- view not found for videoId=$videoId")
    }
  }

  override fun onPlaybackStateChanged(videoId: String, playbackState: FVPlaybackState, isPlaying: Boolean, duration: Long) {
    LogUtil.d("\u23e9MidaViaViewManager", "onPlaybackStateChanged: videoId=$videoId playbackState=$playbackState isPlaying=$isPlaying duration=$duration")

    val videoData = _getVideoData(videoId)
    val view = videoIdToView[videoId]?.get()
    if (view == null) {
      LogUtil.w("\u23e9MidaViaViewManager", "-- view not found for videoId=$videoId")
      return
    }

    // Update view with current state
    // Hide preview when player is ready OR when video is playing
    if (!videoData.skipPreviewHideOnPlaybackStarted) {
      // Either READY or isPlaying hides a pending preview, whichever comes first. After that the
      // flag is cleared, so it runs once per pending mark.
      if ((isPlaying || playbackState == FVPlaybackState.READY) && videoData.pendingPreviewHide) {
        LogUtil.d("\u23e9MidaViaViewManager", "-- hiding pending preview for videoId=$videoId")
        view.hideSnapshot()
        view.hidePreviewImage()
        videoData.pendingPreviewHide = false
        _updateVideoData(videoId, videoData)
        LogUtil.d("\u23e9MidaViaViewManager", "-- preview hidden for videoId=$videoId")
      }
    } else {
      LogUtil.d("\u23e9MidaViaViewManager", "-- skipping preview hide on playback state changed for videoId=$videoId (skipPreviewHideOnPlaybackStarted=true)")
    }

    when (playbackState) {
      FVPlaybackState.READY -> {
        // videoLoaded is emitted on every READY with a positive duration, which can mean more than
        // once per video.
        if (duration > 0L) {
          view.emitVideoLoaded(duration.toDouble(), getGuardedExoPlayersPool().getVideoPosition(videoId).toDouble())
        }
      }
      FVPlaybackState.BUFFERING -> {
        // Only the transition into buffering emits. The check at the end of this method emits the
        // transition out.
        if (!videoData.isBuffering) {
          videoData.isBuffering = true
          _updateVideoData(videoId, videoData)
          view.emitVideoIsBufferingChanged(true, getGuardedExoPlayersPool().getVideoPosition(videoId).toDouble())
        }
      }
      FVPlaybackState.ENDED -> {
        view.emitVideoDidPlayToEnd(videoData.shouldLoop, false, getGuardedExoPlayersPool().getVideoPosition(videoId).toDouble())

        // Handle looping for ExoPlayer video end
        if (videoData.shouldLoop) {
          // Calculate start position for looping - saved position, then startFromMs, otherwise 0
          val startPosition = when {
            videoData.position > 0L -> videoData.position
            videoData.startFromMs > 0 -> videoData.startFromMs.toLong()
            else -> 0L
          }

          LogUtil.d("\u23e9MidaViaViewManager", "Video ended, looping back to ${startPosition}ms for videoId=$videoId")
          getGuardedExoPlayersPool().seek(videoId, startPosition)
          getGuardedExoPlayersPool().updatePlaybackState(videoId, view, videoData)
        }
      }
      else -> {}
    }

    // Update buffering state if buffering stopped
    if (playbackState != FVPlaybackState.BUFFERING && videoData.isBuffering) {
      videoData.isBuffering = false
      _updateVideoData(videoId, videoData)
      view.emitVideoIsBufferingChanged(false, getGuardedExoPlayersPool().getVideoPosition(videoId).toDouble())
    }
  }

  override fun onIsPlayingChanged(videoId: String, isPlaying: Boolean) {
    LogUtil.d("\u23e9MidaViaViewManager", "onIsPlayingChanged: videoId=$videoId isPlaying=$isPlaying")
    val view = videoIdToView[videoId]?.get()
    val position = getGuardedExoPlayersPool().getVideoPosition(videoId)
    view?.emitVideoIsPlayingChanged(isPlaying, position.toDouble())
  }

  override fun onVideoProgress(videoId: String, currentTimeMs: Long, videoDurationMs: Long, msTillRequestedEndTime: Long) {
    val progressUpdateIntervalMs = MidaViaModule.getProgressUpdateIntervalMs()

    // Get video data to check endAtMs
    val videoData = _getVideoData(videoId)

    // Check if we've reached the endAtMs time
    if (videoData.endAtMs > 0 && currentTimeMs >= videoData.endAtMs) {
      LogUtil.d("\u23e9MidaViaViewManager", "Reached endAtMs=${videoData.endAtMs} for videoId=$videoId, shouldLoop=${videoData.shouldLoop}")

      // Get the view to emit the playToEnd event
      val view = videoIdToView[videoId]?.get()
      // Without a live view nothing is done here, so the same check repeats on the next progress
      // tick.
      if (view == null) {
        return
      }

      // Emit playToEnd event
      view.emitVideoDidPlayToEnd(videoData.shouldLoop, true, getGuardedExoPlayersPool().getVideoPosition(videoId).toDouble())

      if (videoData.shouldLoop) {
        // Reset didReachPlayToEndMs flag
        videoData.didReachPlayToEndMs = false
        _updateVideoData(videoId, videoData)

        val startPosition = when {
          videoData.position > 0L -> videoData.position
          videoData.startFromMs > 0 -> videoData.startFromMs.toLong()
          else -> 0L
        }

        // For looping, seek back to start time
        getGuardedExoPlayersPool().seek(videoId, startPosition)
        LogUtil.d("\u23e9MidaViaViewManager", "Looping back to ${startPosition}ms for videoId=$videoId")
      } else {
        // If not looping, set didReachPlayToEndMs to true to prevent further progress updates
        videoData.didReachPlayToEndMs = true
        _updateVideoData(videoId, videoData)

        // Stop playback completely using existing pool method
        getGuardedExoPlayersPool().updatePlaybackState(videoId, view, videoData)
        LogUtil.d("\u23e9MidaViaViewManager", "Stopped at endAtMs for videoId=$videoId")
      }
      return
    }

    // Calculate video duration left
    val videoDurationLeftMs = if (videoData.endAtMs > 0) {
      videoData.endAtMs - currentTimeMs
    } else {
      msTillRequestedEndTime
    }

    val view = videoIdToView[videoId]?.get()
    view?.emitVideoProgress(currentTimeMs.toDouble(), videoDurationMs.toDouble(), videoDurationLeftMs.toDouble(), progressUpdateIntervalMs.toDouble())
  }

  override fun onVideoDidReset(videoId: String) {
    LogUtil.d("\u23e9MidaViaViewManager", "onVideoDidReset: videoId=$videoId")
    val view = videoIdToView[videoId]?.get()
    val position = getGuardedExoPlayersPool().getVideoPosition(videoId)
    view?.emitVideoDidReset(position.toDouble())

    // Reset per-video ads state
    val videoData = _getVideoData(videoId)
    // Ad completion counting restarts for each reset, as it does in setVideoConfig when a
    // vastAdUrl is present.
    videoData.adCompletionCount = 0
    _updateVideoData(videoId, videoData)
  }

  override fun onAdsLoaded(videoId: String) {
    LogUtil.d("\u23e9MidaViaViewManager", "onAdsLoaded: videoId=$videoId")

    var view = videoIdToView[videoId]?.get()
    if (view != null) {
      view.hidePreviewImage()
      view.hideSnapshot()
      view.bringPlayerContainerToFront()
      view.emitAdsLoaded(videoId)
    } else {
      LogUtil.w("\u23e9MidaViaViewManager", "onAdsLoaded: Unable to find view for videoId=$videoId")
    }
  }

  override fun onAdsSkipped(videoId: String) {
    LogUtil.d("\u23e9MidaViaViewManager", "onAdsSkipped: videoId=$videoId")

    var view = videoIdToView[videoId]?.get()
    if (view != null) {
      view.emitAdsSkipped(videoId)
    } else {
      LogUtil.w("\u23e9MidaViaViewManager", "onAdsSkipped: Unable to find view for videoId=$videoId")
    }
  }

  override fun onAdsClicked(videoId: String, adId: String?) {
    LogUtil.d("\u23e9MidaViaViewManager", "onAdsClicked: videoId=$videoId, adId=$adId")

    var view = videoIdToView[videoId]?.get()
    if (view != null) {
      view.emitAdsClicked(videoId, adId)
    } else {
      LogUtil.w("\u23e9MidaViaViewManager", "onAdsClicked: Unable to find view for videoId=$videoId")
    }
  }

  override fun onAdsError(videoId: String, message: String, code: Int) {
    LogUtil.d("\u23e9MidaViaViewManager", "onAdsError: videoId=$videoId message=$message code=$code")

    var view = videoIdToView[videoId]?.get()
    if (view != null) {
      view.emitAdsError(videoId, message, code)
    } else {
      LogUtil.w("\u23e9MidaViaViewManager", "onAdsError: Unable to find view for videoId=$videoId")
    }
  }

  override fun onAdsCompleted(videoId: String, allAdsCompleted: Boolean) {
    LogUtil.d("\u23e9MidaViaViewManager", "onAdsCompleted: videoId=$videoId, allAdsCompleted=$allAdsCompleted")

    val view = videoIdToView[videoId]?.get()
    val videoData = _getVideoData(videoId)
    var adCompletionCount = videoData.adCompletionCount
    // The count grows only for partial completions. A final allAdsCompleted event reports the
    // count reached so far without adding one, so two partial completions then a final one emit 1,
    // 2 and 2.
    if (!allAdsCompleted) {
      adCompletionCount++
      videoData.adCompletionCount = adCompletionCount
      _updateVideoData(videoId, videoData)
    }

    if (view != null) {
      view.emitAdsCompleted(videoId, adCompletionCount, allAdsCompleted)
    } else {
      LogUtil.w("\u23e9MidaViaViewManager", "onAdsCompleted: Unable to find view for videoId=$videoId")
    }
  }

  override fun onAdsProgress(videoId: String) {
    LogUtil.d("\u23e9MidaViaViewManager", "onAdsProgress: videoId=$videoId")

    val view = videoIdToView[videoId]?.get()
    if (view != null) {
      // The layout update is posted to the view's message queue rather than run inside the
      // callback.
      view.post { view.forceLayoutUpdate() }
    } else {
      LogUtil.w("\u23e9MidaViaViewManager", "onAdsProgress: Unable to find view for videoId=$videoId")
    }
  }

  /**
   * Only the old view's appearance changes here. Its VideoData and mapping are left untouched.
   */
  override fun onStealPlayer(fromVideoId: String, toVideoId: String) {
    LogUtil.w("\u23e9MidaViaViewManager", "onStealPlayer: fromVideoId=$fromVideoId toVideoId=$toVideoId")

    // Handle old view when its player steals from it
    val oldView = videoIdToView[fromVideoId]?.get()
    if (oldView != null) {
      // Simply set view state to prevent content leakage until new view takes ownership
      val videoData = _getVideoData(fromVideoId)

      // Show preview image if configured to prevent stale content visibility
      if (videoData.previewUrl.isNotEmpty()) {
        LogUtil.d("\u23e9MidaViaViewManager", "-- onStealPlayer: showing preview for stolen video $fromVideoId")
        oldView.loadAndShowPreviewImage(videoData.previewUrl)
      }

      LogUtil.d("\u23e9MidaViaViewManager", "-- onStealPlayer: handled view state for stolen video $fromVideoId")
    }
  }

  override fun setVideoConfig(view: MidaViaView?, value: ReadableMap?) {
    if (view == null || value == null) {
      LogUtil.e("\u23e9MidaViaViewManager", "unexpected setVideoConfig with null values $view, $value")
      return
    }

    val videoId = _configGetString(value, "id")
    val url = _configGetString(value, "url")
    val previewUrl = _configGetString(value, "previewUrl")
    val index = _configGetInt(value, "index")
    val startFromMs = _configGetInt(value, "startFromMs")
    val endAtMs = _configGetInt(value, "endAtMs")
    val shouldLoop = _configGetBoolean(value, "shouldLoop")
    val shouldPreservePlaybackPosition = _configGetBoolean(value, "shouldPreservePlaybackPosition")
    val shouldPreservePlaybackPositionForNextVideo = _configGetBoolean(value, "shouldPreservePlaybackPositionForNextVideo")
    val resizeMode = _configGetString(value, "resizeMode")
    val adConfig: AdConfig? = if (value.hasKey("adConfig") && !value.isNull("adConfig")) {
      val adConfigMap = value.getMap("adConfig")
      AdConfig(
        vastAdUrl = if (adConfigMap != null && adConfigMap.hasKey("vastAdUrl") && !adConfigMap.isNull("vastAdUrl")) adConfigMap.getString("vastAdUrl") else null
      )
    } else {
      null
    }

    // Read skip flags
    val skipCleanOnDetach = _configGetBoolean(value, "skipCleanOnDetach")
    val skipRestoreOnAttach = _configGetBoolean(value, "skipRestoreOnAttach")
    val skipPreviewHideOnPlaybackStarted = _configGetBoolean(value, "skipPreviewHideOnPlaybackStarted")
    val skipPreviewHideOnFirstFrame = _configGetBoolean(value, "skipPreviewHideOnFirstFrame")

    LogUtil.d("\u23e9MidaViaViewManager", "config: $value")

    // Status is read without a helper, and a missing key means 0. The mapping is 1 to ACTIVE and 2
    // to STANDBY, and any other number is INACTIVE.
    val status = if (value.hasKey("status")) value.getInt("status") else 0
    val paused = _configGetBoolean(value, "paused")
    val muted = _configGetBoolean(value, "muted")

    val newStatus = when (status) {
      1 -> VideoStatus.ACTIVE
      2 -> VideoStatus.STANDBY
      else -> VideoStatus.INACTIVE
    }

    LogUtil.d("\u23e9MidaViaViewManager", "↘️ setVideoConfig: called with id: $videoId, url: $url, resizeMode: $resizeMode, status: $newStatus, paused: $paused, muted: $muted")

    // Handle view reuse detection and player lifecycle
    if (videoId.isNotEmpty()) {
      // Check if this is a view reuse scenario
      val previousVideoId = view.videoId
      // A different id on an already used view releases the old player and resets the view. The
      // old id's VideoData is kept (clearData is false), so its saved position survives if that id
      // shows up again.
      if (previousVideoId != null && previousVideoId != videoId) {
        // View is being reused for a different video - perform cleanup first
        LogUtil.d("\u23e9MidaViaViewManager", "🔄 VIEW REUSE DETECTED (without proper prepareForReuse call which is also normal)!\n" +
                   "-- Previous videoId: $previousVideoId \n" +
                   "-- New videoId: $videoId \n" +
                   "-- (view.videoId=${view.videoId}) \n" +
                   "-- (view.videoIdBeforeReuse=${view.videoIdBeforeReuse}) \n" +
                   "-- (view.isDetached=${view.isDetached}) \n" +
                   "-- (view.wasDetached=${view.wasDetached}) \n")
        performCleanupWithView(view, "setVideoConfig (reuse)", true, true, false)
        if (videoIdToView[previousVideoId]?.get() == view) {
          videoIdToView.remove(previousVideoId)
        }
      } else if (previousVideoId == null) {
        LogUtil.d("\u23e9MidaViaViewManager", "🆕 New video assignment for view - videoId: $videoId")
      } else {
        LogUtil.d("\u23e9MidaViaViewManager", "🔄 Same video update config - videoId: $videoId")
      }

      // Update the weak reference mapping - check for duplicate video IDs and handle them
      val existingView = videoIdToView[videoId]?.get()
      if (existingView == null) {
        // No existing reference, add new one
        videoIdToView[videoId] = WeakReference(view)
      } else if (existingView != view) {
        // Handle duplicate video ID usage - actions below will provide the way to get them cleaned up
        LogUtil.e("\u23e9MidaViaViewManager", "🚨 setVideoConfig called when this videoId ($videoId) is mapped to another view.\n" +
                   "This signals of non unique ids being used.\n" +
                   "Or existing view were not cleaned (detached, removed, prepared for reuse) before creating another view with this id again.\n" +
                   "This old view will be forced to clean now.  The process will continue.")
        // Force cleanup on the old view and update reference
        performCleanupWithView(existingView, "setVideoConfig (duplicate)", true, true, true)
        videoIdToView[videoId] = WeakReference(view)
      }

      // Update view with videoId
      if (view.videoId != videoId) {
        view.videoId = videoId
      }

      // Store complete video configuration
      val videoData = _getVideoData(videoId)

      // Store previous values for comparison
      val previousStatus = videoData.status
      val previousPaused = videoData.paused
      val previousMuted = videoData.muted

      // Apply field updates in place to avoid creating intermediate VideoData objects
      videoData.index = index
      videoData.url = url
      videoData.previewUrl = previewUrl
      videoData.startFromMs = startFromMs
      videoData.endAtMs = endAtMs
      videoData.shouldLoop = shouldLoop
      videoData.shouldPreservePlaybackPosition = shouldPreservePlaybackPosition
      videoData.shouldPreservePlaybackPositionForNextVideo = shouldPreservePlaybackPositionForNextVideo
      videoData.resizeMode = resizeMode
      videoData.adConfig = adConfig
      videoData.skipCleanOnDetach = skipCleanOnDetach
      videoData.skipRestoreOnAttach = skipRestoreOnAttach
      videoData.skipPreviewHideOnPlaybackStarted = skipPreviewHideOnPlaybackStarted
      videoData.skipPreviewHideOnFirstFrame = skipPreviewHideOnFirstFrame

      // Reset ad completion count when new ads configuration is applied
      if (!adConfig?.vastAdUrl.isNullOrEmpty()) {
        videoData.adCompletionCount = 0
      }

      // Only update fields that actually changed
      var propertiesChanged = false

      // Check status change
      if (previousStatus != newStatus) {
        videoData.status = newStatus
        propertiesChanged = true
      }

      // Check pause state change
      if (previousPaused != paused) {
        videoData.paused = paused
        // Resuming clears the end-reached flag that onVideoProgress sets at endAtMs, so playback
        // past that point is handled again.
        if (!paused) {
          videoData.didReachPlayToEndMs = false
        }
        propertiesChanged = true
      }

      // Check mute state change
      if (previousMuted != muted) {
        videoData.muted = muted
        propertiesChanged = true
      }

      // Store the updated video data
      _updateVideoData(videoId, videoData)

      // Always set the view's resizeMode since it might be different per video
      view.setResizeMode(resizeMode)

      // Handle status transitions (this will also handle preview images based on the new status)
      if (previousStatus != newStatus) {
        LogUtil.d("\u23e9MidaViaViewManager", "-- setVideoConfig: Triggering status transition - $previousStatus -> ${videoData.status}")
        handleStatusTransition(view, previousStatus, videoData.status, videoData)
      }

      // For inactive videos, always trigger preview image loading (handled by status transition above, but also handle initial state)
      if (videoData.status == VideoStatus.INACTIVE && videoData.previewUrl.isNotEmpty()) {
        LogUtil.d("\u23e9MidaViaViewManager", "-- setVideoConfig: Triggering preview image for inactive video")
        view.loadAndShowPreviewImage(videoData.previewUrl)
      }

      // Handle playback state changes (status/paused/muted)
      if (propertiesChanged) {
        LogUtil.d("\u23e9MidaViaViewManager", "-- setVideoConfig: Updating playback state - status: ${videoData.status}, paused: ${videoData.paused}, muted: ${videoData.muted}")
        getGuardedExoPlayersPool().updatePlaybackState(videoId, view, videoData)
      }
    }

    // Log view state for debugging
    _logViewState(view, "setVideoConfig (after)")
  }



  /**
   * Returns whether the video ends up with a player. INACTIVE always counts as success. A failed
   * STANDBY or fresh ACTIVE assignment emits error code 1000 to JS. A failed activation from
   * standby falls back to a fresh assignment. resetPosition is used only on the standby activation
   * path.
   */
  private fun assignPlayerForStatus(videoId: String, view: MidaViaView, videoData: VideoData, isActivatingFromStandby: Boolean = false, resetPosition: Boolean = true): Boolean {
    return when (videoData.status) {
      VideoStatus.INACTIVE -> {
        LogUtil.d("\u23e9MidaViaViewManager", "assignPlayerForStatus: no player needed for INACTIVE status")
        true // No player needed for inactive videos
      }
      VideoStatus.STANDBY -> {
        // Check if player is already assigned for this video (standby → standby updates)
        if (getGuardedExoPlayersPool().isPlayerAssigned(videoId)) {
          LogUtil.d("\u23e9MidaViaViewManager", "assignPlayerForStatus: player already assigned for STANDBY")
          return true // Already have a player assigned
        }

        val success = getGuardedExoPlayersPool().assignPlayerForStandby(videoId, view, videoData)
        if (!success) {
          LogUtil.e("\u23e9MidaViaViewManager", "assignPlayerForStatus: Failed to assign player for STANDBY")
          // Emit error to JS - React Native error handling
          view.emitPlayerError(videoId, "No available players in pool", 1000, getGuardedExoPlayersPool().getVideoPosition(videoId).toDouble())
        }
        success
      }
      VideoStatus.ACTIVE -> {
        // Check if we're activating from standby and already have the player
        if (isActivatingFromStandby && getGuardedExoPlayersPool().isPlayerAssigned(videoId)) {
          LogUtil.d("\u23e9MidaViaViewManager", "assignPlayerForStatus: Activating existing standby player")
          val success = getGuardedExoPlayersPool().activatePlayerFromStandby(videoId, view, videoData, resetPosition)
          if (!success) {
            LogUtil.w("\u23e9MidaViaViewManager", "assignPlayerForStatus: Failed to activate from standby, trying fresh assignment")
            assignFreshPlayerForActive(videoId, view, videoData)
          } else {
            success
          }
        } else {
          // Check if player is already assigned for this video (standby → active updates)
          if (getGuardedExoPlayersPool().isPlayerAssigned(videoId)) {
            LogUtil.d("\u23e9MidaViaViewManager", "assignPlayerForStatus: player already assigned for ACTIVE, updating state")
            getGuardedExoPlayersPool().updatePlaybackState(videoId, view, videoData)
            return true // Already have a player assigned
          }

          // Fresh player assignment for a new video going directly to ACTIVE
          assignFreshPlayerForActive(videoId, view, videoData)
        }
      }
    }
  }

  private fun assignFreshPlayerForActive(videoId: String, view: MidaViaView, videoData: VideoData): Boolean {
    val success = getGuardedExoPlayersPool().assignPlayerForActive(videoId, view, videoData)
    if (!success) {
      LogUtil.e("\u23e9MidaViaViewManager", "assignFreshPlayerForActive: No available players in pool")
      // Emit error to JS - React Native error handling
      view.emitPlayerError(videoId, "No available players in pool", 1000, getGuardedExoPlayersPool().getVideoPosition(videoId).toDouble())
    }
    return success
  }

  private fun handleStatusTransition(view: MidaViaView, fromStatus: VideoStatus, toStatus: VideoStatus, videoData: VideoData) {
    val videoId = videoData.id
    LogUtil.d("\u23e9MidaViaViewManager", "handleStatusTransition: videoId=$videoId from=$fromStatus to=$toStatus")

    if (videoId.isEmpty()) {
      LogUtil.e("\u23e9MidaViaViewManager", "-- called on empty video id! Aborting.")
      return
    }

    if (fromStatus == toStatus) {
      LogUtil.w("\u23e9MidaViaViewManager", "-- repetitive $fromStatus -> $toStatus transition! Aborting.")
      return
    }

    when (toStatus) {
      // The position is saved before deactivation because _savePositionIfNeeded only reads it
      // while a player is still assigned.
      VideoStatus.INACTIVE -> {
        // Moving to inactive - update player state, show preview, save position and deactivate player
        getGuardedExoPlayersPool().updatePlaybackState(videoId, view, videoData)

        // Load preview image if available
        if (videoData.previewUrl.isNotEmpty()) {
          LogUtil.d("\u23e9MidaViaViewManager", "-- handleStatusTransition: loading preview image for inactive video")
          view.loadAndShowPreviewImage(videoData.previewUrl)
        }

        _savePositionIfNeeded(videoId)
        _deactivatePlayer(videoId, view)
      }
      VideoStatus.STANDBY -> {
        // Moving to standby
        // Note: transitions to Standby can come from inactive or active states

        when (fromStatus) {
          VideoStatus.INACTIVE -> {
            // Prepare for delayed preview hiding for smooth handover on first frame
            videoData.pendingPreviewHide = true
            _updateVideoData(videoId, videoData)
            LogUtil.d("\u23e9MidaViaViewManager", "-- marked preview for delayed hide on STANDBY for videoId=$videoId")

            assignPlayerForStatus(videoId, view, videoData)
            // Don't load preview image - it was already loaded in setVideoConfig when status was INACTIVE
          }
          // Active to standby keeps the assigned player, and only its playback state changes.
          VideoStatus.ACTIVE -> {
            // Going from active to standby - player stays.
            getGuardedExoPlayersPool().updatePlaybackState(videoId, view, videoData)
          }
          else -> {
            LogUtil.e("\u23e9MidaViaViewManager", "-- Error: invalid unhandled status transition")
          }
        }

      }
      VideoStatus.ACTIVE -> {
        // Moving to active - ensure player is active and playing
        // Note: transitions to Active can come from standby or inactive states

        // Prepare for delayed preview hiding for smooth handover on first frame
        videoData.pendingPreviewHide = true
        _updateVideoData(videoId, videoData)
        LogUtil.d("\u23e9MidaViaViewManager", "-- marked preview for delayed hide on ACTIVE for videoId=$videoId")

        // Calculate resetPosition for ACTIVE status
        val resetPosition = if (videoData.shouldPreservePlaybackPositionForNextVideo && videoData.index == lastActiveIndex + 1) {
          LogUtil.d("\u23e9MidaViaViewManager", "-- will not reset position for next video with videoId=$videoId")
          false
        } else {
          true
        }

        // Update last active video index
        lastActiveIndex = videoData.index

        when (fromStatus) {
          VideoStatus.INACTIVE -> {
            assignPlayerForStatus(videoId, view, videoData)
          }
          VideoStatus.STANDBY -> {
            LogUtil.d("\u23e9MidaViaViewManager", "-- Activating player from standby with state - paused: ${videoData.paused}, muted: ${videoData.muted}")
            assignPlayerForStatus(videoId, view, videoData, isActivatingFromStandby = true, resetPosition = resetPosition)
          }
          else -> {
            LogUtil.e("\u23e9MidaViaViewManager", "-- Error: invalid unhandled status transition")
          }
        }
      }
    }
  }

  /**
   * Only videoIdToView is pruned here. VideoData for those ids stays in videoDataMap.
   */
  private fun cleanupStaleReferences() {
    val iterator = videoIdToView.iterator()
    var cleanedCount = 0

    while (iterator.hasNext()) {
      val entry = iterator.next()
      if (entry.value.get() == null) {
        iterator.remove()
        cleanedCount++
        LogUtil.d("\u23e9MidaViaViewManager", "Cleaned up stale weak reference for videoId: ${entry.key}")
      }
    }

    if (cleanedCount > 0) {
      LogUtil.d("\u23e9MidaViaViewManager", "Cleaned up $cleanedCount stale weak references")
    }
  }

  /**
   * The id comes from the view's VideoData, which can resolve through the reverse map lookup when
   * view.videoId is empty. clearPlayer saves the position and returns the player. clearView resets
   * the view. clearData drops the mapping and the VideoData.
   */
  private fun performCleanupWithView(view: MidaViaView, callingMethod: String, clearPlayer: Boolean, clearView: Boolean, clearData: Boolean) {
    val videoData = _getVideoData(view)
    val videoId = videoData.id
    val status = videoData.status
    LogUtil.d("\u23e9MidaViaViewManager", "performCleanupWithView from $callingMethod: videoId=$videoId status=$status" +
               "\n-- with what to clear: player=$clearPlayer, view=$clearView, data=$clearData" +
               ",\n-- view.videoId=${view.videoId} equal:${videoId == view.videoId}"+
                "-- view.videoIdBeforeReuse=${view.videoIdBeforeReuse} equal:${videoId == view.videoIdBeforeReuse}")

    if (clearPlayer && videoId.isNotEmpty()) {
      // Save playback position if enabled
      _savePositionIfNeeded(videoId)

      // Deactivate and release player back to pool
      _deactivatePlayer(videoId, view)

      // Remove from skipped cleanup tracking since cleanup was performed
      if (viewsWithSkippedCleanup.remove(videoId)) {
        LogUtil.d("\u23e9MidaViaViewManager", "-- Removed videoId $videoId from skipped cleanup tracking (cleanup performed)")
      }
    }

    // Reset view to clean state
    if (clearView) {
      view.resetForReuse()
    }

    // Clean up weak reference and video data
    if (clearData && videoId.isNotEmpty()) {
      videoIdToView.remove(videoId)
      _removeVideoData(videoId)
    }

    LogUtil.d("\u23e9MidaViaViewManager", "-- performCleanupWithView from $callingMethod: finished for videoId: $videoId")
  }

  /**
   * Saves nothing unless shouldPreservePlaybackPosition is set and a player is still assigned.
   */
  private fun _savePositionIfNeeded(videoId: String) {
    if (_getVideoData(videoId).shouldPreservePlaybackPosition && getGuardedExoPlayersPool().isPlayerAssigned(videoId)) {
      val videoData = _getVideoData(videoId)
      videoData.position = getGuardedExoPlayersPool().getVideoPosition(videoId)
      _updateVideoData(videoId, videoData)
      LogUtil.d("\u23e9MidaViaViewManager", "_savePosition: videoId=$videoId")
    }
  }

  private fun _deactivatePlayer(videoId: String, view: MidaViaView) {
    if (!getGuardedExoPlayersPool().isPlayerAssigned(videoId)) {
      LogUtil.d("\u23e9MidaViaViewManager", "_deactivatePlayer: no player assigned for videoId=$videoId")
      return
    }

    val videoData = _getVideoData(videoId)
    // Use consolidated method that handles detach and return to pool
    getGuardedExoPlayersPool().deactivatePlayerAndReturnToPool(videoId, view, videoData)
    LogUtil.d("\u23e9MidaViaViewManager", "_deactivatePlayer: deactivated player for videoId=$videoId")
  }

  private fun _logViewState(view: MidaViaView, method: String) {
    val videoData = _getVideoData(view)
    LogUtil.d("\u23e9MidaViaViewManager", "$method - View state: " +
      "view.videoId=${view.videoId}, " +
      "videoData.videoId=${videoData.id}, " +
      "videoData.status=${videoData.status}, " +
      "paused=${videoData.paused}, " +
      "muted=${videoData.muted}")
  }

  /**
   * Resolves the view's id and falls back to a reverse search of videoIdToView when view.videoId
   * is null or empty. When neither yields an id, the shared DEFAULT_VIDEO_DATA is returned. That
   * object also supplies the fallbacks in the _configGet helpers, so writing to what this returns
   * changes every later default.
   */
  private fun _getVideoData(view: MidaViaView): VideoData {
    val videoId = view.videoId
    val videoIdToUse = if (videoId.isNullOrEmpty()) {
      val entry = videoIdToView.entries.find { it.value.get() == view }
      entry?.key
    } else {
      videoId
    }
    if (videoIdToUse == null) {
      // Return default VideoData if videoId doesn't exist
      LogUtil.d("\u23e9MidaViaViewManager", "_getVideoData cannot retrieve videoId for view with id: ${view.id}. Returning default video data.")
      return DEFAULT_VIDEO_DATA
    }
    return _getVideoData(videoIdToUse)
  }

  /**
   * Reading through this inserts a fresh VideoData for an unknown id. Callbacks for ids that were
   * already removed therefore re-create entries. Use getVideoDataForId to look up without
   * inserting.
   */
  private fun _getVideoData(videoId: String): VideoData {
    return videoDataMap.getOrPut(videoId) {
      VideoData(videoId)
    }
  }

  /**
   * Unlike _getVideoData, this returns null for an unknown id and inserts nothing.
   */
  fun getVideoDataForId(videoId: String): VideoData? = videoDataMap[videoId]



  private fun _updateVideoData(videoId: String, videoData: VideoData) {
    videoDataMap[videoId] = videoData
  }

  private fun _removeVideoData(videoId: String) {
    videoDataMap.remove(videoId)
  }

  /**
   * A fresh VideoData keeps only position, paused, muted and status. All config fields return to
   * their defaults.
   */
  private fun _resetVideoDataButKeepState(videoId: String) {
    val prevVideoData = _getVideoData(videoId)
    val newVideoData = VideoData(videoId)
    newVideoData.position = prevVideoData.position
    newVideoData.paused = prevVideoData.paused
    newVideoData.muted = prevVideoData.muted
    newVideoData.status = prevVideoData.status
    LogUtil.d("\u23e9MidaViaViewManager", "_resetVideoDataButKeepState: $newVideoData")
    videoDataMap[videoId] = newVideoData
  }



  /**
   * Helper functions for safe ReadableMap extraction with fallback defaults
   */
  private fun _configGetString(config: ReadableMap, key: String): String {
    // The cast throws unless DEFAULT_VIDEO_DATA.get returns a String for this key. The same holds
    // for the Boolean, Int and Long variants below, so every key read through them must be one
    // that get maps to a value of that type.
    val defaultValue = DEFAULT_VIDEO_DATA.get(key) as String
    // A key that is present but holds null also falls back to the default.
    return if (config.hasKey(key)) config.getString(key) ?: defaultValue else defaultValue
  }

  private fun _configGetBoolean(config: ReadableMap, key: String): Boolean {
    val defaultValue = DEFAULT_VIDEO_DATA.get(key) as Boolean
    return if (config.hasKey(key)) config.getBoolean(key) else defaultValue
  }

  private fun _configGetInt(config: ReadableMap, key: String): Int {
    val defaultValue = DEFAULT_VIDEO_DATA.get(key) as Int
    return if (config.hasKey(key)) config.getInt(key) else defaultValue
  }

  private fun _configGetLong(config: ReadableMap, key: String): Long {
    val defaultValue = DEFAULT_VIDEO_DATA.get(key) as Long
    return if (config.hasKey(key)) config.getLong(key) else defaultValue
  }

  /**
   * Cleanup all tracked views that had cleanup skipped on detach
   */
  fun cleanupTrackedViews() {
    if (viewsWithSkippedCleanup.isEmpty()) {
      LogUtil.d("\u23e9MidaViaViewManager", "cleanupTrackedViews: No tracked views to cleanup")
      return
    }

    LogUtil.w("\u23e9MidaViaViewManager", "cleanupTrackedViews: Cleaning up ${viewsWithSkippedCleanup.size} tracked views with skipped cleanup")

    // A copy is needed because performCleanupWithView removes ids from viewsWithSkippedCleanup
    // during the loop.
    val trackedVideoIds = viewsWithSkippedCleanup.toList() // Create copy to avoid concurrent modification

    for (videoId in trackedVideoIds) {
      LogUtil.d("\u23e9MidaViaViewManager", "-- Forcing cleanup for tracked videoId: $videoId")

      val view = videoIdToView[videoId]?.get()
      if (view != null) {
        // View is still alive, perform complete cleanup
        performCleanupWithView(view, "cleanupTrackedViews", true, true, true)
        LogUtil.d("\u23e9MidaViaViewManager", "-- Cleaned up view for videoId: $videoId")
      } else {
        // View was garbage collected, just clean up data
        LogUtil.d("\u23e9MidaViaViewManager", "-- View was GC'd for videoId: $videoId, cleaning up data only")

        // Warn if a player is still assigned
        if (getGuardedExoPlayersPool().isPlayerAssigned(videoId)) {
          val videoData = _getVideoData(videoId)
          LogUtil.w("\u23e9MidaViaViewManager", "-- WARNING: Player still assigned for GC'd view videoId: $videoId")
        }

        // Clean up data maps
        videoIdToView.remove(videoId)
        _removeVideoData(videoId)
        viewsWithSkippedCleanup.remove(videoId)
      }
    }

    LogUtil.d("\u23e9MidaViaViewManager", "cleanupTrackedViews: Finished. Remaining tracked views: ${viewsWithSkippedCleanup.size}")
  }

  fun cleanup() {
    LogUtil.d("\u23e9MidaViaViewManager", "MidaViaViewManager cleanup called")

    // Unregister lifecycle observer
    try {
      val lifecycle = ProcessLifecycleOwner.get().lifecycle
      lifecycle.removeObserver(this)
    } catch (e: Exception) {
      LogUtil.w("\u23e9MidaViaViewManager", "Failed to remove lifecycle observer: ${e.message}")
    }

    // Clean up any remaining video views and their players
    for (viewRef in videoIdToView.values) {
      val view = viewRef.get()
      if (view != null) {
        performCleanupWithView(view, "cleanup", true, true, false)
      }
    }
    // Release the entire pool
    exoPlayersPool?.release()
    exoPlayersPool = null
    videoIdToView.clear()
    videoDataMap.clear()
    viewsWithSkippedCleanup.clear()

    // Clear singleton instance
    instance = null
  }
}
