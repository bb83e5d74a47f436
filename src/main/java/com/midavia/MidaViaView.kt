package com.midavia

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.ui.PlayerView
import coil.request.ImageRequest
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event
import java.lang.ref.WeakReference

/**
 * File-private, so the same name in the other files does not clash.
 */
private const val LOG_TAG = "⏩MidaViaView"

/** Interval of the debug timer */
private const val DEBUG_TIMER_INTERVAL_MS = 2000L

class MidaViaView(context: Context) : FrameLayout(context) {
  var videoId: String? = null
  var videoIdBeforeReuse: String? = null
  /**
   * Set to true when the view is detached from the window and back to false
   * when it is attached again.
   */
  var wasDetached: Boolean = false

  // ViewGroup has a hidden setDetached(boolean) of its own, so the setter takes another JVM name.
  @set:JvmName("setIsDetached")
  var isDetached = false

  /**
   * Whether the app is currently in background/inactive state.
   */
  var isAppInBackground = false

  /**
   * Called by Android when the view is attached to a window.
   *
   * This is NOT a guarantee that the view is "fresh" or unused - the same view
   * instance may be detached and reattached repeatedly.
   */
  override fun onAttachedToWindow() {
    // This is cleared before the manager runs, so handleViewAttached already sees isDetached as
    // false.
    isDetached = false
    LogUtil.d("\u23e9FastVideoView", "onAttachedToWindow for videoId: $videoId, videoIdBeforeReuse: $videoIdBeforeReuse, wasDetached: $isDetached")
    // Let the manager handle the (re)attached view
    MidaViaViewManager.instance?.handleViewAttached(this)

    // Set explicitly to false so all tracking logs indicate that the view is "alive" during usual work
    wasDetached = false
    super.onAttachedToWindow()
  }

  /**
   * Called when the view is detached from the window.
   *
   * IMPORTANT:
   * This does NOT mean the view is gone for good; it may be attached again later.
   */
  override fun onDetachedFromWindow() {
    LogUtil.d("\u23e9FastVideoView", "onDetachedFromWindow for videoId: $videoId")
    isDetached = true
    // The manager sees isDetached as true here, while wasDetached still holds its previous value
    // until the next line.
    MidaViaViewManager.instance?.handleViewDetached(this)

    wasDetached = true

    super.onDetachedFromWindow()
  }

  /**
   * Resets the view state so the view can be reused for another video.
   */
  fun resetForReuse() {
    LogUtil.d("\u23e9FastVideoView", "resetForReuse: resetting view state")
    // Release the player if it is still inside the container.
    detachPlayerView()
    // Remember the previous videoId before clearing it.
    videoIdBeforeReuse = videoId
    videoId = null

    // currentResizeMode is not reset, so a later setResizeMode with the same mode is skipped and
    // the previous scale type stays.
    currentAspectRatio = null
    currentPlayerView = null
    previewUrl = null
    loadedPreviewUrl = null
    isShowingSnapshot = false
    isShowingPreview = false
    imageView.setImageDrawable(null)
    imageView.setImageBitmap(null)
    clearSnapshotBitmap()
  }

  /**
   * Attach player view to player container
   */
  fun attachPlayerView(playerView: PlayerView) {
    LogUtil.d("\u23e9FastVideoView", "attachPlayerView: attaching player view for videoId: $videoId")

    // Detach the previously attached player view first
    detachPlayerView()

    // Remove playerView from any parent to ensure it can be added to playerContainer
    // This is critical when reusing PlayerView - it may have old containerView as parent
    try {
      // addView throws IllegalStateException for a child that still has a parent, so any previous
      // container must let go of the PlayerView first.
      val parent = playerView.parent as? ViewGroup
      if (parent != null) {
        LogUtil.d("\u23e9FastVideoView", "attachPlayerView: removing view from parent ${parent.javaClass.simpleName} for videoId: $videoId")
        parent.removeView(playerView)
        if (playerView.parent != null) {
          LogUtil.w("\u23e9FastVideoView", "attachPlayerView: first removeView didn't work, forcing removal for videoId: $videoId")
          playerView.parent?.let { (it as? ViewGroup)?.removeView(playerView) }
        }
      }
    } catch (e: Exception) {
      LogUtil.e("\u23e9FastVideoView", "attachPlayerView: error removing from parent: ${e.message}")
    }
    if (playerView.parent != null) {
      LogUtil.e("\u23e9FastVideoView", "attachPlayerView: WARNING - playerView still has parent after removal attempts!")
      try { (playerView.parent as? ViewGroup)?.removeView(playerView) } catch (e: Exception) {
        LogUtil.e("\u23e9FastVideoView", "attachPlayerView: final removal attempt failed: ${e.message}")
      }
    }

    // Add PlayerView to the container
    try {
      playerContainer.addView(playerView)
      currentPlayerView = playerView
      LogUtil.d("\u23e9FastVideoView", "attachPlayerView: successfully added to container for videoId: $videoId")
    } catch (e: IllegalStateException) {
      // View still has a parent - log and rethrow
      LogUtil.e("\u23e9FastVideoView", "attachPlayerView: FAILED to add view - child still has parent! Error: ${e.message}")
      LogUtil.e("\u23e9FastVideoView", "attachPlayerView: playerView.parent = ${playerView.parent}")
      // The exception is rethrown with currentPlayerView left null, so callers see the failure and
      // this view does not track a player.
      throw e
    }

    // Force layout update to ensure PlayerView is properly measured and drawn
    // Double post() ensures layout is called after current and next event loops
    post {
      post {
        forceLayoutUpdate()
      }
    }

    LogUtil.d("\u23e9FastVideoView", "attachPlayerView: player view attached for videoId: $videoId")
  }

  /**
   * Force layout update for the view and its children
   * This is needed when PlayerView is reattached to ensure it's properly measured and drawn
   */
  fun forceLayoutUpdate() {
    // Before the first layout, width and height are 0, and EXACTLY specs of 0 would collapse the
    // children, so the pass is skipped.
    if (width > 0 && height > 0) {
      LogUtil.d("\u23e9FastVideoView", "forceLayoutUpdate: forcing layout for videoId=$videoId, dimensions=${width}x${height}, resizeMode=${currentPlayerView?.resizeMode}")
      // Force measure and layout for the player view
      currentPlayerView?.let { pv ->
        pv.measure(
          MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        // The coordinates are relative to playerContainer, which is itself laid out at (0, 0,
        // width, height) just below. For a 1080x1920 view, both children get 1080x1920.
        pv.layout(0, 0, width, height)
      }
      // Also force layout for playerContainer itself
      playerContainer.measure(
        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
      )
      playerContainer.layout(0, 0, width, height)

      // Also force layout for imageView
      imageView.measure(
        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
      )
      imageView.layout(0, 0, width, height)
    } else {
      LogUtil.w("\u23e9FastVideoView", "forceLayoutUpdate: skipping, invalid dimensions for videoId: $videoId")
    }
  }

  /**
   * Detach PlayerView from container
   * @return true if PlayerView was successfully removed, false if it's stuck in container (memory leak risk)
   */
  fun detachPlayerView(): Boolean {
    val playerView = currentPlayerView ?: run {
      LogUtil.d("\u23e9FastVideoView", "detachPlayerView: no currentPlayerView for videoId: $videoId")
      // Having nothing attached counts as a clean detach, so callers can treat true as "no player
      // held here".
      return true  // Nothing to detach, so it's "clean"
    }

    LogUtil.d("\u23e9FastVideoView", "detachPlayerView: detaching player view for videoId: $videoId, parent before: ${playerView.parent}")

    // Remove playerView from container
    playerContainer.removeView(playerView)

    // Check if PlayerView is actually removed (parent should be null)
    val isClean = playerView.parent == null
    if (!isClean) {
      LogUtil.w("\u23e9FastVideoView", "detachPlayerView: PlayerView still has parent after removeView: ${playerView.parent} for videoId: $videoId")
      LogUtil.w("\u23e9FastVideoView", "detachPlayerView: PlayerView is STUCK - will be recreated to prevent memory leak")
      // Return false to indicate remove failed, but continue cleanup
    }

    // Clear reference
    currentPlayerView = null

    LogUtil.d("\u23e9FastVideoView", "detachPlayerView: finished detaching, isClean=$isClean, parent after: ${playerView.parent} for videoId: $videoId")

    return isClean
  }

  /**
   * Clears the image overlay in preparation for a snapshot.
   * Capturing a snapshot from the PlayerView itself is not implemented.
   */
  fun captureAndShowSnapshot() {
    LogUtil.d("\u23e9FastVideoView", "captureAndShowSnapshot: capturing snapshot for videoId: $videoId")
    // set flag to prevent operations that might overwrite snapshot
    isShowingSnapshot = true

    // Clear current imageView before showing new snapshot to prevent showing old snapshot
    imageView.setImageBitmap(null)
    imageView.setImageDrawable(null)

    // Clear previous snapshot bitmap to free memory
    clearSnapshotBitmap()

    val playerView = currentPlayerView
    if (playerView == null) {
      LogUtil.w("\u23e9FastVideoView", "captureSnapshot: No player view attached, skipping snapshot")
      return
    }

    // Check if PlayerView has valid dimensions
    if (playerView.width <= 0 || playerView.height <= 0) {
      LogUtil.w("\u23e9FastVideoView", "captureSnapshot: PlayerView has invalid dimensions ${playerView.width}x${playerView.height}, skipping snapshot")
      return
    }

    LogUtil.d("\u23e9FastVideoView", "captureSnapshot: skipping snapshot capture for PlayerView (not implemented)")
  }

  /**
   * Hide snapshot thumbnail (called when video player has started and shows first frame)
   */
  fun hideSnapshot() {
    // check if snapshot is actually shown before doing anything
    if (isShowingSnapshot) {
      isShowingSnapshot = false
      imageView.visibility = View.GONE
      LogUtil.d("\u23e9FastVideoView", "hideSnapshot: actually hiding snapshot overlay for videoId: $videoId")
    }
    // The bitmap is not cleared here
  }

  /**
   * Clear snapshot bitmap from memory to free RAM
   * Called when snapshot is no longer needed (e.g., when player view is removed or new snapshot is captured)
   */
  private fun clearSnapshotBitmap() {
    LogUtil.d("\u23e9FastVideoView", "clearSnapshotBitmap: clearing snapshot bitmap for videoId: $videoId")

    currentSnapshotBitmap?.let { bitmap ->
      if (!bitmap.isRecycled) {
        bitmap.recycle()
      }
    }
    currentSnapshotBitmap = null
  }

  /**
   * Loads the preview image from URL and shows it on imageView
   * This is used to hide the black screen before player starts
   */
  fun loadAndShowPreviewImage(previewUrl: String) {
    // An empty URL returns before the flag is set, so preview state stays unchanged.
    if (previewUrl.isEmpty()) {
      LogUtil.d("\u23e9FastVideoView", "loadAndShowPreviewImage: empty previewUrl for videoId: $videoId")
      return
    }

    // Check if we're already showing this preview image
    if (isShowingPreview) {
      // If we're already showing preview and loaded URL matches, skip reloading
      if (previewUrl == loadedPreviewUrl) {
        LogUtil.d("\u23e9FastVideoView", "loadAndShowPreviewImage: already loaded this preview image for videoId: $videoId \n -- Toggle visibility and skip.")
        imageView.visibility = View.VISIBLE
        return
      } else {
        // Different preview URL - but if already showing preview, don't reload
        LogUtil.d("\u23e9FastVideoView", "loadAndShowPreviewImage: already showing but image not yet loaded for videoId: $videoId\n -- Skip.")
        // This covers both a load still in flight and a failed load. For example, if URL A is
        // loading or failed, a call with URL B returns here. Loading resumes only after
        // hidePreviewImage or resetForReuse clears isShowingPreview.
        return
      }
    }

    LogUtil.d("\u23e9FastVideoView", "loadAndShowPreviewImage: loading preview image from $previewUrl for videoId: $videoId")

    // Set flag to prevent other operations from hiding preview image
    isShowingPreview = true

    // Reset loaded URL tracking
    loadedPreviewUrl = null
    this.previewUrl = previewUrl

    // Clear current imageView before showing new image
    imageView.setImageBitmap(null)
    imageView.setImageDrawable(null)

    // Clear snapshot bitmap if any
    // This prevents conflicts between preview image and snapshot
    clearSnapshotBitmap()

    val request = ImageRequest.Builder(context)
      .data(previewUrl)
      .target(
        onStart = { _ ->
        },
        onSuccess = { result ->
          LogUtil.d("\u23e9FastVideoView", "-- loadAndShowPreviewImage: preview image loaded successfully for videoId: $videoId")
          LogUtil.d("\u23e9FastVideoView", "-- loadAndShowPreviewImage: drawable size: ${result.intrinsicWidth}x${result.intrinsicHeight}")
          // check if still needed
          if (!isShowingPreview || this@MidaViaView.previewUrl != previewUrl) {
            LogUtil.d("\u23e9FastVideoView", "-- loadAndShowPreviewImage: after loading preview image it is no longer needed. Skipping. videoId: $videoId")
            return@target
          }
          // Only set if still showing preview (might have changed while loading)
          LogUtil.d("\u23e9FastVideoView", "-- loadAndShowPreviewImage: setting drawable on main thread")
          // Debug: Check imageView size
          LogUtil.d("\u23e9FastVideoView", "-- loadAndShowPreviewImage: ImageView size: ${imageView.width}x${imageView.height}")
          imageView.setImageDrawable(result)
          loadedPreviewUrl = previewUrl
          // Ensure visibility is maintained and request layout
          imageView.visibility = View.VISIBLE
          imageView.requestLayout()
          LogUtil.d("\u23e9FastVideoView", "-- loadAndShowPreviewImage: requested layout for ImageView")
        },
        onError = { error ->
          LogUtil.w("\u23e9FastVideoView", "-- loadAndShowPreviewImage: failed to load preview image for videoId: $videoId, error: $error")
          // Reset loaded URL on error
          loadedPreviewUrl = null
          // isShowingPreview stays true, so a repeated call does not reload immediately
        }
      )
      .build()

    // Use image loader from MidaViaViewManager
    MidaViaViewManager.instance?.imageLoader?.enqueue(request)
  }

  /**
   * Hide the preview image (when video starts playing)
   */
  fun hidePreviewImage() {
    // Always hide, regardless of flag state
    // This ensures preview is hidden even if flag was reset elsewhere
    isShowingPreview = false
    imageView.visibility = View.GONE
    // Force layout update - this helps when multiple hide calls happen
    imageView.requestLayout()
    LogUtil.d("\u23e9FastVideoView", "hidePreviewImage: actually hiding preview image overlay for videoId: $videoId")
  }

  /**
   * Bring player container to front to show video above imageView
   * Should be called when video starts playing
   */
  fun bringPlayerContainerToFront() {
    // This moves playerContainer to the last child index, so it is drawn above imageView.
    bringChildToFront(playerContainer)
    LogUtil.d("\u23e9FastVideoView", "bringPlayerContainerToFront: brought playerContainer to front for videoId: $videoId")
  }

  /**
   * Applies resizeMode to the image view and the current player view
   */
  fun setResizeMode(resizeMode: String) {
    LogUtil.d("\u23e9FastVideoView", "setResizeMode: called with resizeMode=$resizeMode, currentResizeMode=$currentResizeMode for videoId: $videoId")
    // Only a change in mode is applied. A PlayerView attached after this call is not updated here.
    if (currentResizeMode != resizeMode) {
      currentResizeMode = resizeMode
      imageView.scaleType = MidaViaViewManager.getImageViewScaleTypeFromResizeMode(currentResizeMode)

      // Apply playerView resizeMode immediately
      currentPlayerView?.resizeMode = MidaViaViewManager.getAspectRatioFrameLayoutResizeModeFromResizeMode(currentResizeMode)

      LogUtil.d("\u23e9FastVideoView", "setResizeMode: applied resizeMode=$resizeMode for videoId: $videoId")
    } else {
      LogUtil.d("\u23e9FastVideoView", "setResizeMode: resizeMode unchanged, skipping apply for videoId: $videoId")
    }
  }

  override fun requestLayout() {
    super.requestLayout()
  }


  private val playerContainer = FrameLayout(context).apply {
    // Debug: blue background to see player container bounds
    if (MidaViaModule.isDebugColorsEnabledInternal()) {
      setBackgroundColor(android.graphics.Color.BLUE)
    }
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    // Container fills the parent so resizeMode works identically to the outer container
    clipChildren = false
    clipToPadding = false
  }

  // ImageView for preview image and snapshot thumbnail
  // Added below playerContainer and visible by default
  private val imageView = ImageView(context).apply {
    if (MidaViaModule.isDebugColorsEnabledInternal()) {
      setBackgroundColor(android.graphics.Color.GREEN)
    }
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    visibility = android.view.View.VISIBLE
    // Don't consume touch events
    isClickable = false
    isFocusable = false
    isFocusableInTouchMode = false
  }

  /**
   * This default applies until setResizeMode is called with a different value.
   */
  private var currentResizeMode: String = "contain"
  private var currentSnapshotBitmap: android.graphics.Bitmap? = null
  private var currentPlayerView: PlayerView? = null
  private var currentAspectRatio: Float? = null
  private var previewUrl: String? = null
  // Track the URL that was successfully loaded for preview to avoid reloading the same image
  private var loadedPreviewUrl: String? = null
  // Flag to track if snapshot is currently shown (to prevent hiding it accidentally)
  private var isShowingSnapshot = false
  // Flag to track if preview image is currently shown (to prevent hiding it accidentally)
  private var isShowingPreview = false



  // region Event Senders


  companion object {
    private var nextInstanceId = 1
    private val debugHandler = android.os.Handler(android.os.Looper.getMainLooper())
    private var globalTimerCount = 0

    // region Debug

    @Suppress("unused")
    fun startDebugTimerForView(viewRef: WeakReference<MidaViaView>) {
      var timerCount = 0
      // The runnable holds only the WeakReference, so the timer never keeps the view alive. It
      // stops rescheduling once the view is collected.
      val runnable = object : Runnable {
        override fun run() {
          val view = viewRef.get()
          if (view == null) {
            // Every timer runs on the main looper, so this shared counter is only changed on one
            // thread.
            globalTimerCount++
            LogUtil.w("\u23e9FastVideoView", "\ud83d\udd0d DEBUG TIMER [$globalTimerCount]: VIEW WAS GARBAGE COLLECTED after $timerCount logs! \u2705")
            return
          }

          timerCount++
          globalTimerCount++
          val globalTick = globalTimerCount
          val viewTick = timerCount


          val viewInstanceId = view.viewInstanceId
          val videoId = view.videoId
          val isDetached = view.isDetached
          val wasDetached = view.wasDetached
          val parent = view.parent

          LogUtil.d("\u23e9FastVideoView", "\ud83d\udd0d DEBUG TIMER [$globalTick] (view#$viewTick): instance=$viewInstanceId, videoId=$videoId, isDetached=$isDetached, wasDetached=$wasDetached, parent=${parent?.javaClass?.simpleName}")

          // The timer reschedules itself every DEBUG_TIMER_INTERVAL_MS for as long as the view is reachable.
          debugHandler.postDelayed(this, DEBUG_TIMER_INTERVAL_MS)
        }
      }

      debugHandler.postDelayed(runnable, DEBUG_TIMER_INTERVAL_MS)
      LogUtil.d("\u23e9FastVideoView", "\ud83d\udd0d DEBUG TIMER: Started for view instance=${viewRef.get()?.viewInstanceId}, videoId=${viewRef.get()?.videoId}")
    }

    // endregion
  }

  inner class MidaViaEvent(
    surfaceId: Int,
    viewId: Int,
    private val eventNameValue: String,
    private val payload: WritableMap?
  ) : Event<MidaViaEvent>(surfaceId, viewId) {
    override fun getEventName(): String = eventNameValue
    override fun getEventData(): WritableMap? = payload
  }

  private fun sendEvent(eventName: String, payload: WritableMap) {
    // This cast throws ClassCastException if the view was created with a context that is not a
    // ReactContext.
    val reactContext = context as ReactContext
    val surfaceId = UIManagerHelper.getSurfaceId(reactContext)
    val dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, id)
    // The view id serves as the React tag. If no dispatcher is found, the event is dropped.
    dispatcher?.dispatchEvent(MidaViaEvent(surfaceId, id, eventName, payload))
  }

  fun emitPlayerError(
    videoId: String,
    message: String,
    code: Int,
    currentTimeMs: Double
  ) {
    val payload = Arguments.createMap().apply {
      putString("videoId", videoId)
      putString("message", message)
      putInt("code", code)
      putDouble("currentTimeMs", currentTimeMs)
    }
    sendEvent("onPlayerError", payload)
  }

  fun emitVideoLoaded(
    videoDurationMs: Double,
    currentTimeMs: Double
  ) {
    val payload = Arguments.createMap().apply {
      // This uses the current videoId, which is null after resetForReuse. The ad and error
      // emitters instead take the id as a parameter.
      putString("videoId", videoId)
      putDouble("videoDurationMs", videoDurationMs)
      putDouble("currentTimeMs", currentTimeMs)
    }
    sendEvent("onVideoLoaded", payload)
  }

  fun emitVideoProgress(
    currentTimeMs: Double,
    videoDurationMs: Double,
    msTillRequestedEndTime: Double,
    progressIntervalMs: Double
  ) {
    val payload = Arguments.createMap().apply {
      putString("videoId", videoId)
      putDouble("currentTimeMs", currentTimeMs)
      putDouble("videoDurationMs", videoDurationMs)
      putDouble("msTillRequestedEndTime", msTillRequestedEndTime)
      putDouble("progressIntervalMs", progressIntervalMs)
    }
    sendEvent("onVideoProgress", payload)
  }

  fun emitVideoDidReset(currentTimeMs: Double) {
    val payload = Arguments.createMap().apply {
      putString("videoId", videoId)
      putDouble("currentTimeMs", currentTimeMs)
    }
    sendEvent("onVideoDidReset", payload)
  }

  fun emitVideoIsBufferingChanged(isBuffering: Boolean, currentTimeMs: Double) {
    val payload = Arguments.createMap().apply {
      putString("videoId", videoId)
      putBoolean("isBuffering", isBuffering)
      putDouble("currentTimeMs", currentTimeMs)
    }
    sendEvent("onVideoIsBufferingChanged", payload)
  }

  fun emitVideoIsPlayingChanged(isPlaying: Boolean, currentTimeMs: Double) {
    val payload = Arguments.createMap().apply {
      putString("videoId", videoId)
      putBoolean("isPlaying", isPlaying)
      putDouble("currentTimeMs", currentTimeMs)
    }
    sendEvent("onVideoIsPlayingChanged", payload)
  }

  /**
   * Because a defaulted parameter comes before a required one, callers must pass currentTimeMs by
   * name to omit didPlayToEndAtMs.
   */
  fun emitVideoDidPlayToEnd(isLooping: Boolean, didPlayToEndAtMs: Boolean = false, currentTimeMs: Double)  {
    val payload = Arguments.createMap().apply {
      putString("videoId", videoId)
      putBoolean("isLooping", isLooping)
      putBoolean("didPlayToEndAtMs", didPlayToEndAtMs)
      putDouble("currentTimeMs", currentTimeMs)

    }
    sendEvent("onVideoDidPlayToEnd", payload)
  }

  fun emitAdsLoaded(videoId: String) {
    val payload = Arguments.createMap().apply {
      putString("videoId", videoId)
    }
    sendEvent("onAdsLoaded", payload)
  }

  fun emitAdsSkipped(videoId: String) {
    val payload = Arguments.createMap().apply {
      putString("videoId", videoId)
    }
    sendEvent("onAdsSkipped", payload)
  }

  fun emitAdsClicked(videoId: String, adId: String?) {
    val payload = Arguments.createMap().apply {
      putString("videoId", videoId)
      // When adId is null, the key is left out of the payload entirely rather than sent as null.
      if (adId != null) {
        putString("adId", adId)
      }
    }
    sendEvent("onAdsClicked", payload)
  }

  fun emitAdsError(videoId: String, message: String, code: Int) {
    val payload = Arguments.createMap().apply {
      putString("videoId", videoId)
      putString("message", message)
      putInt("code", code)
    }
    sendEvent("onAdsError", payload)
  }

  fun emitAdsCompleted(videoId: String, completedCount: Int, allAdsCompleted: Boolean) {
    val payload = Arguments.createMap().apply {
      putString("videoId", videoId)
      putInt("completedCount", completedCount)
      putBoolean("allAdsCompleted", allAdsCompleted)
    }
    sendEvent("onAdsCompleted", payload)
  }

  // endregion

  // region Debug
  private val viewInstanceId: Int
  // endregion

  init {
    // This init block must stay below the playerContainer, imageView and viewInstanceId
    // declarations, because Kotlin runs property initializers and init blocks in declaration order
    // and addView needs both children already built. The synchronized block gives each instance a
    // distinct id starting at 1, even if views are constructed on different threads.
    this.viewInstanceId = synchronized(Companion) { nextInstanceId++ }
    if (MidaViaModule.isDebugColorsEnabledInternal()) {
      setBackgroundColor(android.graphics.Color.RED)
    }
    clipChildren = false
    clipToPadding = false
    // imageView is added first, so playerContainer is drawn above it
    addView(imageView)

    addView(playerContainer)
  }
}
