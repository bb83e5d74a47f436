package com.midavia

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * File-private, so the same name in the other files does not clash.
 */
private const val LOG_TAG = "⏩MidaViaPool"

private const val POOL_SIZE = 6

/**
 * MidaViaPool is a centralized manager for ExoPlayer and PlayerView instances that provides
 * video playback capabilities with optimized performance through PlayerView reuse and lifecycle management.
 *
 * The pool maintains a fixed number of reusable ExoPlayer and PlayerView instances to minimize
 * resource allocation overhead and provide smooth transitions between videos during scrolling.
 *
 * **Core Features:**
 * - PlayerView and ExoPlayer instance pooling for optimal memory usage
 * - Automatic player assignment and lifecycle management
 * - Video metadata application (URI, position, volume, playback state)
 * - Event forwarding from players to the PlayerEventListener
 * - Ad playback state management
 * - Background/foreground app state handling
 *
 * **Player Lifecycle:**
 * ```
 * Dequeue PlayerView → Assign to Video → Apply ExoPlayer Setup →
 * Attach to MidaViaView → Video Playback → Detach →
 * ExoPlayer Cleanup → Return PlayerView to Pool
 * ```
 *
 * **PlayerView States and Transitions:**
 * ```
 * AVAILABLE → ACTIVE → PAUSED → INACTIVE → AVAILABLE
 *     ↑         ↑        ↑         ↑
 * Pool      Assign   Pause     Detach
 *         Setup    Playback  Cleanup
 * ```
 *
 * **Pool Management:**
 * - Max PlayerViews: 6
 * - `availablePlayerViews` Queue containing PlayerViews ready for use
 * - `videoToPlayerView` Map linking video IDs to their PlayerViews
 * - Automatic cleanup when videos are no longer needed
 *
 * **Performance Optimizations:**
 * - Prevents ExoPlayer creation/destruction overhead
 * - Prioritizes non-playing players when stealing a PlayerView
 *
 * **Memory Management:**
 * - Fixed pool size for predictable memory usage
 * - Proper cleanup of unused ExoPlayers
 * - Handling player instances during rapid transitions
 *
 * **Event Forwarding:**
 * - Forwards ExoPlayer events to the PlayerEventListener
 * - Forwards ad playback events
 *
 * **Usage:**
 * ```kotlin
 * val pool = MidaViaPool(context)
 * // Setup pool once during page initialization
 *
 * // Assign player for active video (full initialization)
 * pool.assignPlayerForActive("video1", midaViaView, videoData)
 *
 * // Activate player from standby
 * pool.activatePlayerFromStandby("video2", midaViaView, videoData, resetPosition = true)
 *
 * // Update player state (pause/mute)
 * pool.updatePlaybackState("video1", midaViaView, videoData)
 *
 * // Deactivate player (cleanup)
 * pool.deactivatePlayerAndReturnToPool("video1", midaViaView, videoData)
 *
 * // Release pool (cleanup)
 * pool.release()
 * ```
 *
 * **Thread Safety:**
 * - `availablePlayerViews` Uses `ConcurrentLinkedQueue` for PlayerView pooling
 * - Mappings use `ConcurrentHashMap`
 *
 * @param context Application context used for creating managers and accessing Android system services.
 *                Should be application-level context to avoid memory leaks.
 */
@UnstableApi
internal class MidaViaPool(
  private val context: Context
) {
  /**
   * Ticks run on the main thread whatever thread built the pool, so player reads and listener
   * calls happen there.
   */
  private val progressUpdateHandler = Handler(Looper.getMainLooper())
  /**
   * Null until the first start. It is kept so the loop can be cancelled and replaced.
   */
  private var progressUpdateRunnable: Runnable? = null

  /**
   * Null until the first seek through _applyPlayerSeek.
   */
  private var lastSoughtTimeMs: Long? = null

  // =====================================================================================
  // === MANAGED DATA FIELDS =======
  // =====================================================================================
  // PlayerView Pool Management
  private val availablePlayerViews = ConcurrentLinkedQueue<PlayerView>()
  // Mapping management
  private val videoToPlayerView = ConcurrentHashMap<String, PlayerView>()
  /**
   * This is the reverse of videoToPlayerView. Player listeners and ad events resolve the video
   * through it, so both maps must change together.
   */
  private val playerViewToVideo = ConcurrentHashMap<PlayerView, String>()
  /**
   * The ExoPlayer can outlive its PlayerView, so the listener is kept to remove it on recreation
   * or release.
   */
  private val playerViewToListener = ConcurrentHashMap<PlayerView, Player.Listener>()
  //
  private var adsLoader: ImaAdsLoader? = null
  /**
   * Built once and shared by SDK initialization and the ads loader, so both use the same language.
   */
  private val imaSdkSettings: ImaSdkSettings
  // Track which player is currently assigned to adsLoader for ad playback
  private var adsLoaderCurrentPlayer: ExoPlayer? = null
  // Special PlayerView for ads manager (used when video has ads)
  // Recreated for each video with ads
  private var adsPlayerView: PlayerView? = null
  // Track which videoId the special ads PlayerView was created for
  private var adsPlayerViewVideoId: String? = null
  // =====================================================================================

  // =====================================================================================
  // === PUBLIC API METHODS =======
  // =====================================================================================
  private var playerEventListener: PlayerEventListener? = null

  fun setPlayerEventListener(listener: PlayerEventListener) {
    playerEventListener = listener
  }

  // =====================================================================================
  // === PRIVATE HELPER METHODS =======
  // =====================================================================================
  private fun shouldPlay(videoData: VideoData, midaViaView: MidaViaView): Boolean {
    // Any single condition pauses playback. A status other than ACTIVE keeps standby players
    // prepared but silent.
    val shouldPlaybackBePaused =
      (videoData.status != VideoStatus.ACTIVE)
        || videoData.paused
        || videoData.didReachPlayToEndMs
        // edge cases
        || midaViaView.isDetached
        || midaViaView.isAppInBackground

    val shouldPlay = !shouldPlaybackBePaused
    return shouldPlay
  }

  /**
   * A non-empty VAST value alone is not enough. Until the main-thread setup has created adsLoader,
   * every video is treated as having no ads.
   */
  private fun getHasAds(videoData: VideoData?): Boolean {
    val vastAdUrl = videoData?.adConfig?.vastAdUrl
    return !vastAdUrl.isNullOrEmpty() && adsLoader != null
  }

  // =====================================================================================
  // === INITIALIZATION METHODS =======
  // =====================================================================================
  init {
    // Create IMA SDK settings
    imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings()
    // Any language code starting with "ru" maps to "ru", and every other one to "en".
    val language = Locale.getDefault().language
    val adLang = if (language.startsWith("ru")) "ru" else "en"
    imaSdkSettings.language = adLang
    LogUtil.d(TAG, "IMA SDK language set to: $adLang (device locale: ${Locale.getDefault()})")

    // Views and players are created on the main thread. When the pool is constructed elsewhere,
    // the constructor returns with an empty queue, and dequeues return null until the posted block
    // has run.
    if (Thread.currentThread() != Looper.getMainLooper().thread) {
      Handler(Looper.getMainLooper()).post {
        createPlayersAndAdsLoaders()
      }
    } else {
      createPlayersAndAdsLoaders()
    }

    // The loop ticks every progressUpdateIntervalMs even while no video is assigned, until release
    // stops it.
    startProgressUpdates()
  }

  /**
   * Creates the shared adsLoader, ExoPlayer instances and their associated PlayerView wrappers.
   * This method is called during MidaViaPool initialization to prepare the pool for use.
   *
   * **Process:**
   * 1. Creates 6 ExoPlayer instances via ExoPlayerPoolVideoCache
   * 2. Wraps each ExoPlayer in a PlayerView for management
   * 3. Adds Player.Listener to each ExoPlayer for event forwarding to the PlayerEventListener
   * 4. Adds all PlayerViews to available pool
   *
   * **Notes:**
   * - ExoPlayer is the primary media playback engine
   * - PlayerView provides the UI layer integration
   * - Player listeners handle video events (state changes, errors, first frame, size changes)
   * - Uses ExoPlayerPoolVideoCache.createExoPlayer() for consistent configuration
   */
  private fun createPlayersAndAdsLoaders(
  ) {
    // The SDK is initialized with the same settings object that the loader below receives.
    ImaSdkFactory.getInstance().initialize(context, imaSdkSettings)

    adsLoader = createAdsLoader()

    // The pool has a fixed six players. The ads PlayerView is extra and never joins this queue.
    for (i in 0 until POOL_SIZE) {
      val exoPlayer = ExoPlayerPoolVideoCache.createExoPlayer(context)

      val playerView = createPlayerView(exoPlayer)
      val listener = createPlayerListener(playerView)
      exoPlayer.addListener(listener)
      // The listener is registered and stored before the view becomes available, so events from
      // its first assignment are forwarded.
      playerViewToListener[playerView] = listener
      availablePlayerViews.offer(playerView)
    }

  }

  private fun createAdsLoader() : ImaAdsLoader {
    val adsListener = object : AdEvent.AdEventListener, AdErrorEvent.AdErrorListener {
      // Ad events carry no player, so the video is resolved through the player the loader was last
      // given. It is null, and the event is dropped, after _resetAdPlaybackState has cleared it or
      // when that player's view has no video mapping.
      private fun getVideoIdForPlayer(): String? {
        val exoPlayer = adsLoaderCurrentPlayer ?: return null
        // Linear scan over assigned views for the one holding that player.
        val playerView = playerViewToVideo.keys.find { it.player == exoPlayer } ?: return null
        return playerViewToVideo[playerView]
      }

      override fun onAdEvent(adEvent: AdEvent) {
        val videoId = getVideoIdForPlayer() ?: return
        LogUtil.d(TAG, "onAdEvent: videoId=$videoId, eventType=${adEvent.type}")
        // Reading ad details may throw for some events. The failure is only logged, and the event
        // is still dispatched below.
        try {
          val ad = adEvent.ad
          LogUtil.d(TAG, "Ad info - isSkippable: ${ad.isSkippable}, skipTimeOffset: ${ad.skipTimeOffset}")
        } catch (e: Exception) {
          LogUtil.d(TAG, "Could not get ad info: ${e.message}")
        }
        when (adEvent.type) {
          AdEvent.AdEventType.LOADED -> {
            LogUtil.d(TAG, "Ads loaded for videoId=$videoId")
            this@MidaViaPool.playerEventListener?.onAdsLoaded(videoId)
          }
          AdEvent.AdEventType.STARTED -> {
            // Ad started: bring the PlayerView playing it to the front
            LogUtil.d(TAG, "Ad started for videoId=$videoId - skip button should appear after skipTimeOffset")
            val exoPlayer = adsLoaderCurrentPlayer
            val playerView = playerViewToVideo.keys.find { it.player == exoPlayer }
            // Posted so bringToFront runs on the view's UI thread after this callback returns.
            playerView?.post {
              playerView.bringToFront()
            }
          }
          AdEvent.AdEventType.SKIPPED -> {
            LogUtil.d(TAG, "Ad skipped for videoId=$videoId")
            this@MidaViaPool.playerEventListener?.onAdsSkipped(videoId)
            // After a skip, completion or all-ads completion, the loader is detached, and the next
            // video with ads needs a fresh setup.
            this@MidaViaPool._resetAdPlaybackState()
          }
          AdEvent.AdEventType.AD_PROGRESS -> {
            LogUtil.d(TAG, "Ad progress for videoId=$videoId")
            this@MidaViaPool.playerEventListener?.onAdsProgress(videoId)
          }
          AdEvent.AdEventType.COMPLETED -> {
            LogUtil.d(TAG, "Ads completed for videoId=$videoId")
            this@MidaViaPool.playerEventListener?.onAdsCompleted(videoId, false)
            this@MidaViaPool._resetAdPlaybackState()
          }
          AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
            LogUtil.d(TAG, "All ads completed for videoId=$videoId")
            this@MidaViaPool.playerEventListener?.onAdsCompleted(videoId, true)
            this@MidaViaPool._resetAdPlaybackState()
          }
          AdEvent.AdEventType.TAPPED, AdEvent.AdEventType.CLICKED -> {
            LogUtil.d(TAG, "Ad ${if (adEvent.type == AdEvent.AdEventType.TAPPED) "tapped" else "clicked"} for videoId=$videoId")
            // Taps and clicks map to the same callback.
            handleAdClick(adEvent, videoId)
          }
          else -> {
            // Other event types are only logged.
            LogUtil.d(TAG, "Ad event: ${adEvent.type} for videoId=$videoId was not passed to PlayerEventListener")
          }
        }
      }

      private fun handleAdClick(adEvent: AdEvent, videoId: String) {
        LogUtil.d(TAG, "handleAdClick for videoId=$videoId")
        val ad = adEvent.ad

        // Log the ad details
        LogUtil.d(TAG, "Ad ID: ${ad.adId}")
        LogUtil.d(TAG, "Ad Title: ${ad.title}")
        LogUtil.d(TAG, "Ad System: ${ad.adSystem}")
        LogUtil.d(TAG, "Content Type: ${ad.contentType}")
        LogUtil.d(TAG, "Duration: ${ad.duration} seconds")
        ad.advertiserName?.let { LogUtil.d(TAG, "Advertiser: $it") }
        ad.surveyUrl?.let { LogUtil.d(TAG, "Survey URL: $it") }
        ad.dealId?.let { LogUtil.d(TAG, "Deal ID: $it") }

        // If reading the id throws, the click is still forwarded, with a null id.
        val adId = try {
          ad.adId
        } catch (e: Exception) {
          null
        }
        // Forward tap/click event to the PlayerEventListener
        this@MidaViaPool.playerEventListener?.onAdsClicked(videoId, adId)
      }

      override fun onAdError(adErrorEvent: AdErrorEvent) {
        // Errors are dropped when no video can be resolved for the loader's current player.
        val videoId = getVideoIdForPlayer() ?: return
        // The numeric IMA code is passed on as the callback's code.
        val codeNumber = adErrorEvent.error.errorCode.errorNumber
        LogUtil.e(TAG, "onAdError: videoId=$videoId, error=${adErrorEvent.error.message}, code=${adErrorEvent.error.errorCode}, type=${adErrorEvent.error.errorType}, codeNumber=${codeNumber}")
        this@MidaViaPool.playerEventListener?.onAdsError(videoId,
          "Error code ${codeNumber} (name ${adErrorEvent.error.errorCode.name}): ${adErrorEvent.error.message}",
          codeNumber)
      }
    }

    // One object serves as both the event and the error listener.
    return ImaAdsLoader.Builder(context)
      .setAdEventListener(adsListener)
      .setAdErrorListener(adsListener)
      .setImaSdkSettings(imaSdkSettings)
      .build()
  }

  /**
   * Creates a new PlayerView instance for reuse in the pool.
   *
   * @param exoPlayer the new exoplayer instance to set
   * @return A fully configured PlayerView instance ready for use
   */
  private fun createPlayerView(exoPlayer: ExoPlayer?) : PlayerView {
    val playerView = PlayerView(context)
    // No playback controls are shown. keepScreenOn holds the display awake while the view is
    // attached.
    playerView.useController = false
    playerView.keepScreenOn = true
    playerView.player = exoPlayer
    return playerView
  }

  /**
   * Releases the single special ads PlayerView and its ExoPlayer.
   *
   * **Process:**
   * 1. Remove the Player.Listener
   * 2. Release ExoPlayer resources
   * 3. Set adsPlayerView to null
   *
   * **Notes:**
   * - Called before creating a new instance in _dequeuePlayerViewForVideo()
   */
  private fun _releaseAdsPlayerView() {
    // No-op when no ads view exists.
    val playerView = adsPlayerView ?: return
    val exoPlayer = playerView.player as? ExoPlayer
    // The listener is removed before release, so the released player forwards nothing.
    val listener = playerViewToListener.remove(playerView)
    if (listener != null && exoPlayer != null) {
      exoPlayer.removeListener(listener)
    }
    if (exoPlayer != null) {
      exoPlayer.release()
    }
    adsPlayerView = null
    // Clearing the id means the next video with ads always gets a fresh view.
    adsPlayerViewVideoId = null
    LogUtil.d(TAG, "_releaseAdsPlayerView: Released single ads PlayerView")
  }

  /**
   * Releases the special ads PlayerView.
   * This method is called during MidaViaPool release to clean up all ads views.
   *
   * **Process:**
   * 1. Remove all Player.Listeners and release ExoPlayer resources
   * 2. Set adsPlayerView to null
   *
   * **Notes:**
   * - Called during MidaViaPool.release() to ensure complete cleanup
   * - Calls _releaseAdsPlayerView() to clean up the single ads PlayerView
   */
  private fun _releaseAllAdsPlayerViews() {
    // Release the single ads PlayerView
    _releaseAdsPlayerView()
    LogUtil.d(TAG, "_releaseAllAdsPlayerViews: Released single ads PlayerView")
  }

  /**
   * Creates a new adsPlayerView with a fresh ExoPlayer instance.
   *
   * @return A new PlayerView instance configured for ads playback, wrapping a fresh ExoPlayer
   */
  private fun _createAdsPlayerView(): PlayerView {
    val playerView = PlayerView(context)
    playerView.useController = false
    playerView.keepScreenOn = true
    // Children of this view may draw outside its bounds and padding.
    playerView.clipChildren = false
    playerView.clipToPadding = false

    // Create a new ExoPlayer instance with media source factory configured for ads
    val dataSourceFactory = DefaultDataSource.Factory(context)
    // Each media item is routed through adsLoader for ad insertion. The lambda reads the field
    // when it is used, so after release it yields null. The PlayerView doubles as the
    // AdViewProvider that hosts the ad UI.
    val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
      .setLocalAdInsertionComponents(
        { _ -> adsLoader }, // Use local adsLoader from pool
        playerView
      )

    // This ExoPlayer is created here, not by ExoPlayerPoolVideoCache, and is owned only by this
    // view. _releaseAdsPlayerView releases it.
    val exoPlayer = ExoPlayer.Builder(context)
      .setMediaSourceFactory(mediaSourceFactory)
      .build()

    playerView.player = exoPlayer

    // Add listener for event forwarding
    val listener = createPlayerListener(playerView)
    exoPlayer.addListener(listener)
    // Stored so _releaseAdsPlayerView can detach it.
    playerViewToListener[playerView] = listener

    LogUtil.d(TAG, "_createAdsPlayerView: Created special ads PlayerView with ExoPlayer")
    return playerView
  }

  private fun startProgressUpdates() {
    LogUtil.d(TAG, "startProgressUpdates()")
    // Drop any loop that is still scheduled so only one runs at a time
    progressUpdateRunnable?.let { progressUpdateHandler.removeCallbacks(it) }
    progressUpdateRunnable = object : Runnable {
      override fun run() {
        // Iterate through all assigned videos and emit progress
        // Note: We need to track which PlayerViews are currently in use
        for ((videoId, playerView) in videoToPlayerView) {
          val exoPlayer = playerView.player as? ExoPlayer
          if (exoPlayer != null && exoPlayer.isPlaying) {
            val currentTimeMs = exoPlayer.currentPosition
            val videoDurationMs = exoPlayer.duration
            // Duration is C.TIME_UNSET before it is known, so only players with a known length and
            // actually playing report progress.
            if (videoDurationMs > 0) {
              // For example, a 30000 ms duration at position 12000 gives 18000 ms remaining.
              val msTillRequestedEndTime = videoDurationMs - currentTimeMs
              // todo add doing nothing when videoisnt active or inactive
              playerEventListener?.onVideoProgress(videoId, currentTimeMs, videoDurationMs, msTillRequestedEndTime)
            }
          }
        }

        // Schedule the next update
        val interval = MidaViaModule.getProgressUpdateIntervalMs().toLong()
        // The runnable reschedules itself, so removeCallbacks in stopProgressUpdates is the only
        // way to end the loop.
        progressUpdateHandler.postDelayed(this, interval)
      }
    }

    // Start the first update
    val interval = MidaViaModule.getProgressUpdateIntervalMs().toLong()
    // The first tick comes after one interval, not immediately.
    progressUpdateHandler.postDelayed(progressUpdateRunnable!!, interval)
  }

  private fun stopProgressUpdates() {
    LogUtil.d(TAG, "stopProgressUpdates()")
    val runnable = progressUpdateRunnable
    if (runnable != null) {
      progressUpdateHandler.removeCallbacks(runnable)
    }
  }

  private fun isNetworkError(error: PlaybackException): Boolean {
    val errorCode = error.errorCode
    // Only connection failure and timeout count as network errors. Other errors, including HTTP
    // status failures, are reported with false.
    val networkErrorCodes = listOf(
      PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
      PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT
    )
    return networkErrorCodes.contains(errorCode)
  }

  /**
   * Creates a new Player.Listener for the given PlayerView.
   * This listener forwards ExoPlayer events to the PlayerEventListener.
   *
   * **Event Handling:**
   * - Captures playback state changes (buffering, ready, ended)
   * - Forwards is-playing changes, first rendered frame and video size changes
   * - Handles player errors and emits error events
   * - Provides duration information for progress tracking
   *
   * @return A configured Player.Listener instance for event forwarding
   */
  private fun createPlayerListener(playerView: PlayerView): Player.Listener {
    val listener = object : Player.Listener {
      override fun onPlayerError(error: PlaybackException) {
        // The video is resolved when the event fires, because a view's video changes over time.
        // Events from unassigned views, such as pooled ones or one being stolen, are only logged.
        val videoId = this@MidaViaPool.playerViewToVideo[playerView]
        if (videoId != null && videoId.isNotEmpty()) {
          val isNetworkError = this@MidaViaPool.isNetworkError(error)
          this@MidaViaPool.playerEventListener?.onPlayerError(
            videoId,
            error.errorCode,
            error.message ?: "",
            isNetworkError
          )
          return
        }

        LogUtil.w(TAG, "handlePlayerError: unable to get videoId. Player may not be active. Skipping.");
      }

      override fun onPlaybackStateChanged(playbackState: Int) {
        val videoId = this@MidaViaPool.playerViewToVideo[playerView]
        if (videoId != null && videoId.isNotEmpty()) {
          // After recreation the old view has no player, so its late events stop here.
          val player = playerView.player ?: return
          val state = this@MidaViaPool._convertPlaybackState(playbackState)
          // Duration is C.TIME_UNSET, a negative value, until it is known.
          val duration = player.duration

          this@MidaViaPool.playerEventListener?.onPlaybackStateChanged(
            videoId,
            state,
            player.isPlaying,
            duration
          )
          return
        }

        LogUtil.d(TAG, "handlePlaybackStateChanged: unable to get videoId. Skipping.");
      }

      override fun onIsPlayingChanged(isPlaying: Boolean) {
        val videoId = this@MidaViaPool.playerViewToVideo[playerView]
        if (videoId != null && videoId.isNotEmpty()) {
          this@MidaViaPool.playerEventListener?.onIsPlayingChanged(videoId, isPlaying)
          return
        }

        LogUtil.d(TAG, "handleIsPlayingChanged: unable to get videoId. Skipping.");
      }

      override fun onRenderedFirstFrame() {
        val videoId = this@MidaViaPool.playerViewToVideo[playerView]
        if (videoId != null && videoId.isNotEmpty()) {
          val player = playerView.player ?: return
          val playbackState = this@MidaViaPool._convertPlaybackState(player.playbackState)
          this@MidaViaPool.playerEventListener?.onPlayerRenderedFirstFrame(
            videoId,
            playbackState,
            player.isPlaying
          )
          return
        }

        LogUtil.d(TAG, "handleRenderedFirstFrame: unable to get videoId. Skipping.");
      }

      override fun onVideoSizeChanged(videoSize: VideoSize) {
        val videoId = this@MidaViaPool.playerViewToVideo[playerView]
        if (videoId != null && videoId.isNotEmpty()) {
          this@MidaViaPool.playerEventListener?.onVideoSizeChanged(
            videoId,
            videoSize.width,
            videoSize.height
          )
          return
        }

        LogUtil.d(TAG, "handleVideoSizeChanged: unable to get videoId. Skipping. VideoSize: ${videoSize.width}x${videoSize.height}");
      }
    }
    return listener
  }

  /**
   * Any unknown state maps to IDLE.
   */
  private fun _convertPlaybackState(playbackState: Int): FVPlaybackState {
    return when (playbackState) {
      Player.STATE_IDLE -> FVPlaybackState.IDLE
      Player.STATE_BUFFERING -> FVPlaybackState.BUFFERING
      Player.STATE_READY -> FVPlaybackState.READY
      Player.STATE_ENDED -> FVPlaybackState.ENDED
      else -> FVPlaybackState.IDLE
    }
  }

  private fun _resetAdPlaybackState() {
    val exoPlayer = adsLoaderCurrentPlayer ?: return
    LogUtil.d(TAG, "_resetAdPlaybackState: Resetting ad playback state for player")
    try {
      // Rewind, then reload the same media item, which still carries its ads configuration, so the
      // player is prepared again from the start.
      exoPlayer.seekTo(0)
      val mediaItem = exoPlayer.currentMediaItem
      exoPlayer.clearMediaItems()
      if (mediaItem != null) {
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
      }
      // Detaching the loader makes getVideoIdForPlayer return null, so later ad events are ignored
      // until the next setup with ads.
      adsLoader?.setPlayer(null)
      adsLoaderCurrentPlayer = null
      LogUtil.d(TAG, "_resetAdPlaybackState: Successfully reset ad playback state")
    } catch (e: Exception) {
      LogUtil.e(TAG, "_resetAdPlaybackState: Error resetting ad playback state: ${e.message}")
      // On failure the loader is still detached, leaving the same state as on success.
      adsLoader?.setPlayer(null)
      adsLoaderCurrentPlayer = null
    }
  }

  private fun _applyPlayerSetup(
    playerView: PlayerView,
    videoData: VideoData,
    midaViaView: MidaViaView,
  ) {
    // Check if player is an ExoPlayer
    val player = playerView.player as? ExoPlayer ?: return

    // Set resize mode
    val aspectRatioResizeMode = MidaViaViewManager.getAspectRatioFrameLayoutResizeModeFromResizeMode(videoData.resizeMode)
    playerView.resizeMode = aspectRatioResizeMode

    // Computed before media is set, so a standby player is prepared without starting.
    val shouldPlay = this.shouldPlay(videoData, midaViaView);

    // Determine if we have both video URL and VAST ad URL
    val vastAdTagUri = videoData.adConfig?.vastAdUrl?.let { tag ->
      if (tag.trimStart().startsWith("<")) {
        Util.getDataUriForString("text/xml", tag)
      } else if (tag.isNotEmpty()) {
        Uri.parse(tag)
      } else {
        null
      }
    }
    // Ads need both a loader and a parsed tag URI.
    val hasAds = getHasAds(videoData) && vastAdTagUri != null
    val hasVideo = videoData.url.isNotEmpty()

    LogUtil.d(TAG, "_applyPlayerSetup: videoId=${videoData.id}, hasAds=$hasAds, hasVideo=$hasVideo, vastAdUrl=${videoData.adConfig?.vastAdUrl?.take(50)}..., adsLoader=${adsLoader != null}")
    if (hasAds && adsLoader == null) {
      LogUtil.e(TAG, "_applyPlayerSetup: No adsLoader found, cannot set up ads for videoId=${videoData.id}")
    }

    // Assign adsLoader's player to this player if we have ads
    // This ensures ads always play on the correct player instance from the pool
    if (hasAds) {
      // The single adsLoader drives one player at a time. Handing it this player takes it from
      // whichever player had it, and activatePlayerFromStandby detects that through
      // adsLoaderCurrentPlayer.
      adsLoader?.setPlayer(player)
      adsLoaderCurrentPlayer = player
      LogUtil.d(TAG, "_applyPlayerSetup: Switched adsLoader to player for videoId=${videoData.id}")
    }

    // Build MediaItem with video and/or ads
    val mediaItemBuilder = MediaItem.Builder()

    // Set video URI if available, otherwise we need to set it to something for ads to work
    if (hasVideo) {
      mediaItemBuilder.setUri(videoData.url)
      LogUtil.d(TAG, "_applyPlayerSetup: Set video URI: ${videoData.url}")
    }

    // Set ads configuration if we have VAST ad URL
    if (hasAds) {
      // If we don't have a video URL, we need to set a URI for ads to work
      if (!hasVideo) {
        // A MediaItem with an ads configuration still needs a URI, so without a video URL an empty
        // data URI is used.
        val emptyUri = Util.getDataUriForString("video/mp4", "")
        mediaItemBuilder.setUri(emptyUri)
        LogUtil.d(TAG, "_applyPlayerSetup: Set empty URI for ads-only playback")
      }

      // The non-null assertion holds because hasAds is true only when vastAdTagUri is non-null.
      val adsConfiguration = MediaItem.AdsConfiguration.Builder(vastAdTagUri!!).build()
      mediaItemBuilder.setAdsConfiguration(adsConfiguration)
      LogUtil.d(TAG, "_applyPlayerSetup: Set ads configuration with vastAdTagUri")
    }

    val mediaItem = mediaItemBuilder.build()
    LogUtil.d(TAG, "_applyPlayerSetup: Setting mediaItem on player, hasAds=$hasAds, hasVideo=$hasVideo")
    // This replaces any previous media, so retries and re-setups start from scratch.
    player.setMediaItem(mediaItem)

    // With repeat off, the player reaches ENDED and onPlaybackStateChanged reports it.
    player.repeatMode = Player.REPEAT_MODE_OFF
    player.prepare()
    // seeking
    if (videoData.position > 0) {
      // A saved position takes precedence over startFromMs. When both are 0 or less, playback
      // starts at the beginning.
      player.seekTo(videoData.position)
    } else if (videoData.startFromMs > 0) {
      player.seekTo(videoData.startFromMs.toLong())
      LogUtil.d(TAG, "Seeking to startFromMs=${videoData.startFromMs} for videoId=${videoData.id}")
    }

    // This is set after prepare and seek, so playback begins at the target position. Standby
    // players stay prepared but paused.
    player.playWhenReady = shouldPlay
    // Muting uses volume 0 and does not remove the audio track.
    player.volume = if (videoData.muted) 0f else 1f

    LogUtil.d(TAG, "_applyPlayerSetup completed: shouldPlay=$shouldPlay hasVideo=$hasVideo hasAds=$hasAds status=${videoData.status} paused=${videoData.paused} isDetached=${midaViaView.isDetached} isAppInBackground=${midaViaView.isAppInBackground}");
  }

  /**
   * Applies the playback state (play/pause and volume) to the player without reloading media.
   *
   * @param playerView PlayerView wrapper containing the ExoPlayer to update
   * @param videoData The video data containing the playback state
   * @param midaViaView View the player is attached to
   */
  private fun _applyPlayerStateUpdate(
    playerView: PlayerView,
    videoData: VideoData,
    midaViaView: MidaViaView,
  ) {
    // Check if player is an ExoPlayer
    val exoPlayer = playerView.player as? ExoPlayer ?: return
    // Only play/pause and volume change here. Media and position are untouched.
    val shouldPlay = this.shouldPlay(videoData, midaViaView);
    LogUtil.d(TAG, "_applyPlayerStateUpdate shouldPlay=$shouldPlay status=${videoData.status} paused=${videoData.paused} isDetached=${midaViaView.isDetached} isAppInBackground=${midaViaView.isAppInBackground}");
    exoPlayer.playWhenReady = shouldPlay
    exoPlayer.volume = if (videoData.muted) 0f else 1f
  }

  /**
   * Applies a seek operation to the player, seeking to the specified position.
   *
   * **Purpose:**
   * - Seeks the player to the specified position in milliseconds
   *
   * @param playerView PlayerView wrapper containing the ExoPlayer to seek
   * @param position Target position in milliseconds to seek to
   */
  private fun _applyPlayerSeek(
    playerView: PlayerView,
    position: Long
  ) {
    // Check if player is an ExoPlayer
    val exoPlayer = playerView.player as? ExoPlayer ?: return
    LogUtil.d(TAG, "_applyPlayerSeek position=${position}")
    // A seek without scrubbing mode still happens and is only logged.
    if (!exoPlayer.isScrubbingModeEnabled) {
      LogUtil.w(TAG, "seeking player with scrubbingMode disabled, consider calling trySetIsSeeking(true) prior to seeking")
    }
    exoPlayer.seekTo(position)
    // Kept for finishSeeking in trySetIsSeeking.
    this.lastSoughtTimeMs = position
  }

  private fun _applyPlayerDeactivation(
    playerView: PlayerView
  ) {
    // Check if player is an ExoPlayer
    val exoPlayer = playerView.player as? ExoPlayer ?: return

    // The id is read before callers remove the mapping. It is empty for an unassigned view, and
    // then no reset event is sent.
    val videoId = this@MidaViaPool.playerViewToVideo[playerView] ?: ""

    // Scrubbing is turned off so the next video using this player starts in normal seek mode.
    exoPlayer.isScrubbingModeEnabled = false
    exoPlayer.playWhenReady = false
    // Stop plus clear leaves the player idle and empty, so reuse must go through
    // _applyPlayerSetup.
    exoPlayer.stop()
    exoPlayer.clearMediaItems()
    if (videoId.isNotEmpty()) {
      this.playerEventListener?.onVideoDidReset(videoId)
    }
  }

  /**
   * Tries to remove a PlayerView from its parent.
   * Returns true if removal was successful or if there was no parent.
   * Returns false if removal failed and the view must be recreated.
   *
   */
  private fun _tryRemovePlayerViewFromParent(playerView: PlayerView): Boolean {
    val parent = playerView.parent
    if (parent == null) {
      return true
    }

    LogUtil.d(TAG, "_tryRemovePlayerViewFromParent: trying to remove from parent: ${parent.javaClass.simpleName}")

    // Attempt to remove
    try {
      // A parent that is not a ViewGroup is left alone. The parent check below then returns false,
      // and the caller recreates the view.
      if (parent is ViewGroup) {
        parent.removeView(playerView)
      }
    } catch (e: Exception) {
      LogUtil.e(TAG, "_tryRemovePlayerViewFromParent: error during removal: ${e.message}")
      return false
    }

    // Check if removal actually worked
    val hasNoParent = playerView.parent == null

    if (!hasNoParent) {
      LogUtil.e(TAG, "_tryRemovePlayerViewFromParent: FAILED - parent still exists: ${playerView.parent}")
    } else {
      LogUtil.d(TAG, "_tryRemovePlayerViewFromParent: success")
    }

    // Success is judged by the resulting parent, not by the absence of an exception.
    return hasNoParent
  }

  /**
   * Recreates a PlayerView that became stuck after detachment.
   * Creates a fresh PlayerView instance, attaches existing ExoPlayer to it,
   * and re-adds listeners. The old PlayerView will be cleaned up by GC.
   */
  private fun _recreatePlayerView(oldPlayerView: PlayerView): PlayerView {
    LogUtil.d(TAG, "_recreatePlayerView: creating new PlayerView to replace stuck one")

    // Get the player that was attached to the old PlayerView
    val player = oldPlayerView.player as? ExoPlayer

    // Remove listener from old view
    val oldListener = playerViewToListener.remove(oldPlayerView)
    // Without this removal the player would keep both listeners, and the old one would keep a
    // reference to the stuck view.
    if (oldListener != null && player != null) {
      player.removeListener(oldListener)
      LogUtil.d(TAG, "_recreatePlayerView: removed old listener from player")
    }

    // Important: Remove all references to old PlayerView BEFORE creating new one
    // This ensures the old PlayerView can be garbage collected
    _removeStuckPlayerViewFromPool(oldPlayerView)

    // Detach player from old view to prevent any lingering references
    oldPlayerView.player = null

    // Create new PlayerView instance
    val newPlayerView = createPlayerView(player)

    // Re-add listener to new view
    if (player != null) {
      // A new listener is needed because each listener resolves the video through the view it was
      // created for.
      val newListener = createPlayerListener(newPlayerView)
      player.addListener(newListener)
      playerViewToListener[newPlayerView] = newListener
      LogUtil.d(TAG, "_recreatePlayerView: added new listener for new PlayerView")
    }

    LogUtil.d(TAG, "_recreatePlayerView: created new PlayerView (parent: ${newPlayerView.parent}), old PlayerView cleaned up and can be GC'd")
    // The new view is neither offered to the pool nor mapped here. The caller decides where it
    // goes.
    return newPlayerView
  }

  /**
   * Removes a stuck PlayerView from all pool data structures without recreating it.
   * Used by _recreatePlayerView() before the replacement PlayerView is created.
   */
  private fun _removeStuckPlayerViewFromPool(stuckPlayerView: PlayerView) {
    LogUtil.d(TAG, "_removeStuckPlayerViewFromPool: cleaning up stuck PlayerView from pool")

    // Remove from available pool if it's there
    if (availablePlayerViews.remove(stuckPlayerView)) {
      LogUtil.d(TAG, "_removeStuckPlayerViewFromPool: removed stuck PlayerView from availablePlayerViews queue")
    }

    // Remove from videoId mappings if stuck view was assigned
    val videoIds = videoToPlayerView.entries
      .filter { it.value == stuckPlayerView }
      .map { it.key }
    // Every id pointing at the stuck view is removed. Normally there is at most one.
    videoIds.forEach {
      videoToPlayerView.remove(it)
      LogUtil.d(TAG, "_removeStuckPlayerViewFromPool: removed videoId: $it from videoToPlayerView")
    }

    // Remove from reverse mapping if stuck view was assigned
    val removedVideoId = playerViewToVideo.remove(stuckPlayerView)
    if (removedVideoId != null) {
      LogUtil.d(TAG, "_removeStuckPlayerViewFromPool: removed stuck PlayerView from playerViewToVideo (was assigned to: $removedVideoId)")
    }

    LogUtil.d(TAG, "_removeStuckPlayerViewFromPool: cleanup complete")
  }

  /**
   * Gets a PlayerView for a given videoId.
   * If the videoId already has an assigned PlayerView, returns that one.
   * If the video has ads, returns the special ads PlayerView (reused for the same videoId, otherwise created anew).
   * Otherwise, takes one from the available pool, or returns null if no PlayerViews are available.
   */
  private fun _dequeuePlayerViewForVideo(videoId: String, videoData: VideoData): PlayerView? {
    // An already-assigned video keeps its view, so a repeated assign re-runs setup on the same
    // player.
    if (videoToPlayerView.containsKey(videoId)) {
      return videoToPlayerView[videoId]
    }

    // If the video has ads, use the existing special ads PlayerView or create a new one.
    val hasAds = getHasAds(videoData)
    // Videos with ads never take a pooled view. They use the single ads PlayerView, so only one
    // video with ads holds such a view at a time, and creating it for another video releases the
    // current one first.
    if (hasAds) {
      // Reuse existing PlayerView if it's for the same video, otherwise create new one
      val existingAdsPlayerView = adsPlayerView
      if (existingAdsPlayerView != null && adsPlayerViewVideoId == videoId) {
        LogUtil.d(TAG, "_dequeuePlayerViewForVideo: Reusing existing ads PlayerView for videoId: $videoId")
        return existingAdsPlayerView
      }

      // Release old instance if for different video
      if (existingAdsPlayerView != null) {
        LogUtil.d(TAG, "_dequeuePlayerViewForVideo: Releasing existing ads PlayerView (was for videoId: $adsPlayerViewVideoId) to create new one for videoId: $videoId")
        adsPlayerViewVideoId?.let { videoToPlayerView.remove(it, existingAdsPlayerView) }
        playerViewToVideo.remove(existingAdsPlayerView)
        _releaseAdsPlayerView()
      }

      // Create new instance
      val newAdsPlayerView = _createAdsPlayerView()
      adsPlayerView = newAdsPlayerView
      adsPlayerViewVideoId = videoId
      LogUtil.d(TAG, "_dequeuePlayerViewForVideo: Created new ads PlayerView for videoId: $videoId")
      return newAdsPlayerView
    }

    // This is null when all six pooled views are assigned.
    val view = availablePlayerViews.poll()
    if (view == null) {
      LogUtil.d(TAG, "_dequeuePlayerViewForVideo: No free PlayerViews available for videoId: $videoId");
      return null
    }

    // PlayerViews should always be available with no parent since they're only added to parents
    // when assigned to views, and only removed from pool when in use
    if (view.parent != null) {
      // A pooled view with a parent cannot be attached elsewhere, so it is replaced before use.
      LogUtil.e(TAG, "_dequeuePlayerViewForVideo: UNEXPECTED - PlayerView from pool has parent! This should not happen. Parent: ${view.parent?.javaClass?.simpleName} for videoId: $videoId")
      // Recreate PlayerView with fresh state
      return _recreatePlayerView(view)
    }

    LogUtil.d(TAG, "_dequeuePlayerViewForVideo: got clean PlayerView for videoId: $videoId");
    return view
  }

  /**
   * Steals a PlayerView from an existing videoId assignment.
   * This is a convenience method that properly cleans up all references to the stolen PlayerView:
   * - Removes from videoId mapping
   * - Removes from reverse mapping
   * - Calls onStealPlayer event
   *
   * @param toVideoId The video ID that will receive the stolen PlayerView
   * @return The stolen PlayerView, or null if stealing failed
   */
  private fun _stealPlayerViewForVideo(toVideoId: String): PlayerView? {
    // Step 1: Collect non-playing players first (fast path - don't steal active video)
    val nonPlayingPlayers = mutableMapOf<String, PlayerView>()
    for ((videoId, playerView) in videoToPlayerView) {
      // The ads view never joins the pool, so it is not stolen.
      if (playerView === adsPlayerView) continue
      // A paused, buffering, idle or ended player counts as non-playing.
      val isPlaying = (playerView.player as? ExoPlayer)?.isPlaying == true
      if (!isPlaying) {
        nonPlayingPlayers[videoId] = playerView
      }
    }

    // Step 2: Collect playing players (active video - steal only if necessary)
    val playingPlayers = mutableMapOf<String, PlayerView>()
    for ((videoId, playerView) in videoToPlayerView) {
      if (playerView === adsPlayerView) continue
      val isPlaying = (playerView.player as? ExoPlayer)?.isPlaying == true
      if (isPlaying) {
        playingPlayers[videoId] = playerView
      }
    }

    // Step 3: Find victim with priority: non-playing first, then playing (with warning)
    val victim = (nonPlayingPlayers + playingPlayers).entries.firstOrNull()

    // All non-playing entries come first because map addition keeps insertion order. Within each
    // group the order follows ConcurrentHashMap iteration, which is unspecified, so any one of
    // several idle players may be chosen. A playing player is taken only when every assigned
    // player is playing.
    if (victim != null) {
      val (fromVideoId, playerView) = victim
      val isPlaying = (playerView.player as? ExoPlayer)?.isPlaying
      LogUtil.w(TAG, "Stealing PlayerView from $fromVideoId to $toVideoId (isPlaying: $isPlaying)")

      // Deactivate the player before stealing
      _applyPlayerDeactivation(playerView)

      // Remove references to the stolen player view (must be after _applyPlayerDeactivation!)
      videoToPlayerView.remove(fromVideoId)
      // The mappings are removed only after deactivation, because _applyPlayerDeactivation looks
      // up the video id through playerViewToVideo to send onVideoDidReset. Reversing the order
      // would silently drop that event.
      playerViewToVideo.remove(playerView)

      // Detach from parent before reuse
      // KEY FEATURE: If PlayerView is stuck, recreate it with fresh state
      val canReusePlayerView = _tryRemovePlayerViewFromParent(playerView)
      // If detaching fails, only the PlayerView is replaced. The ExoPlayer stays the same.
      val finalPlayerView = if (!canReusePlayerView) {
        LogUtil.w(TAG, "_stealPlayerViewForVideo: Failed to clean stolen PlayerView, recreating it")
        _recreatePlayerView(playerView)
      } else {
        playerView
      }

      // Notify that we're stealing
      playerEventListener?.onStealPlayer(fromVideoId, toVideoId)

      // The returned view is neither in the pool nor mapped. The caller registers it.
      return finalPlayerView
    }

    LogUtil.e(TAG, "_stealPlayerViewForVideo: No PlayerViews available to steal")
    return null
  }

  /**
   * Assigns a PlayerView from the pool to the specified videoId.
   * Triggers full initialization of the ExoPlayer instance
   * including slot setup (URI, position, volume, playback state).
   *
   * **Operation:**
   * 1. Takes a PlayerView for the videoId (already assigned, ads PlayerView or from the pool)
   * 2. Registers the mapping between videoId and PlayerView
   * 3. Fully configures the ExoPlayer instance (URI, position, volume, playback state)
   * 4. Attaches the player to the MidaViaView for rendering
   *
   * @param videoId Unique identifier for the video slot
   * @param midaViaView View container to attach the player to
   * @param videoData Video configuration data (URL, volume, playback state)
   * @return true if assignment was successful, false if no PlayerView available
   */
  fun assignPlayerForStandby(videoId: String, midaViaView: MidaViaView, videoData: VideoData): Boolean {
    // PlayerViews are created once and reused via the pool
    // They are only added to parent when assigned to views, and only removed from pool when in use
    val playerView = _dequeuePlayerViewForVideo(videoId, videoData)
    // Standby never steals. It fails as soon as the pool is empty.
    if (playerView == null) {
      LogUtil.d(TAG, "Failed to assign PlayerView for standby videoId: $videoId - no available PlayerViews");
      return false
    }

    // Both maps are filled before setup, so listener events raised during prepare can already
    // resolve the video id.
    videoToPlayerView[videoId] = playerView
    playerViewToVideo[playerView] = videoId

    LogUtil.d(TAG, "assignPlayerForStandby for videoId: $videoId");
    _applyPlayerSetup(playerView, videoData, midaViaView)

    // Attach the player to the MidaViaView
    midaViaView.attachPlayerView(playerView)
    return true
  }

  /**
   * Assigns a PlayerView from the pool to the specified videoId.
   * Triggers full initialization of the ExoPlayer instance
   * including slot setup (URI, position, volume, playback state).
   *
   * **Operation:**
   * 1. Takes a PlayerView for the videoId (already assigned, ads PlayerView or from the pool)
   * 2. Registers the mapping between videoId and PlayerView
   * 3. Fully configures the ExoPlayer instance (URI, position, volume, playback state)
   * 4. Attaches the player to the MidaViaView for rendering
   * If no PlayerViews are available in the pool, attempts to steal one from another video.
   *
   * @param videoId Unique identifier for the video slot
   * @param midaViaView View container to attach the player to
   * @param videoData Video configuration data (URL, volume, playback state)
   * @return true if assignment was successful, false if no PlayerView available
   */
  fun assignPlayerForActive(videoId: String, midaViaView: MidaViaView, videoData: VideoData): Boolean {
    // Try to get from pool first, or steal from standby if pool is empty
    // step 1: get from pool
    var playerView = _dequeuePlayerViewForVideo(videoId, videoData)
    // step 2: steal
    if (playerView == null) {
      LogUtil.w(TAG, "No free PlayerViews available for active videoId: $videoId, attempting to steal from standby")
      // Stealing happens only when dequeue returns null. Videos with ads never get here, because
      // the ads path always returns a view.
      playerView = _stealPlayerViewForVideo(videoId)
    }
    if (playerView == null) {
      LogUtil.d(TAG, "Failed to assign PlayerView for active videoId: $videoId - no available PlayerViews and no standby PlayerViews to steal");
      return false
    }

    videoToPlayerView[videoId] = playerView
    playerViewToVideo[playerView] = videoId

    LogUtil.d(TAG, "assignPlayerForActive for videoId: $videoId");
    _applyPlayerSetup(playerView, videoData, midaViaView)

    // Attach the player to the MidaViaView
    midaViaView.attachPlayerView(playerView)
    return true
  }

  /**
   * Activates the PlayerView already assigned to a video slot in standby.
   * Updates playback state (play/pause, volume), optionally seeking to 0 first.
   * If the video has ads and the adsLoader is assigned to another player, re-applies full setup.
   *
   * @param videoId Unique identifier for the video slot
   * @param midaViaView View container to attach the player to
   * @param videoData Video configuration data (URL, volume, playback state)
   * @param resetPosition Whether to reset the position to 0 before activation
   * @return true if activation was successful, false if no PlayerView assigned
   */
  fun activatePlayerFromStandby(videoId: String, midaViaView: MidaViaView, videoData: VideoData, resetPosition: Boolean): Boolean {
    // This works only on a view that is already assigned and never dequeues one.
    val playerView = this.videoToPlayerView[videoId]
    if (playerView == null) {
      LogUtil.w(TAG, "activatePlayer failed for videoId: $videoId - no PlayerView assigned");
      return false
    }

    videoToPlayerView[videoId] = playerView
    playerViewToVideo[playerView] = videoId

    LogUtil.d(TAG, "activatePlayer for videoId: $videoId resetPosition: $resetPosition");

    // Check if we need to re-assign adsLoader to this player
    // This handles cases where adsLoader was taken by another player
    val exoPlayer = playerView.player as? ExoPlayer
    // If another setup took the adsLoader, a full setup reloads the media with its ads
    // configuration on this player. That path seeks to the videoData position and ignores
    // resetPosition.
    val needsAdsReassignment = getHasAds(videoData) && adsLoaderCurrentPlayer != exoPlayer
    if (needsAdsReassignment) {
      LogUtil.d(TAG, "activatePlayerFromStandby: Video has ads but adsLoader is not assigned to this player, re-setting up ads")
      _applyPlayerSetup(playerView, videoData, midaViaView)
    } else {
      // The seek to 0 happens before the play state is applied, so playback resumes from the
      // start.
      if (resetPosition) {
        _applyPlayerSeek(playerView, 0)
      }
      _applyPlayerStateUpdate(playerView, videoData, midaViaView)
    }
    return true
  }

  /**
   * Updates the playback state (volume and pause status) of a player without changing its lifecycle state or seek position.
   * Used when videoData changes for a video thats already assigned.
   *
   * @param videoId Unique identifier for the video slot
   * @param midaViaView View container to attach the player to
   * @param videoData Video configuration data (URL, volume, playback state)
   * @return true if setState was successful, false if no PlayerView to update
   */
  fun updatePlaybackState(videoId: String, midaViaView: MidaViaView, videoData: VideoData): Boolean {
    val playerView = this.videoToPlayerView[videoId]
    if (playerView == null) {
      // No PlayerView assigned for videoId, so the state update is ignored
      LogUtil.d(TAG, "updatePlayerState: No PlayerView assigned for videoId: $videoId, ignoring state update")
      return false
    }

    this._applyPlayerStateUpdate(playerView, videoData, midaViaView)
    return true
  }

  /**
   * Deactivates a player and returns its reference to the available pool.
   * This operation stops playback, detaches from parent, cleans up bindings,
   * and releases the player reference for reuse by another video slot.
   *
   * **Operation:**
   * 1. Stops playback and clears player state
   * 2. Removes reference from MidaViaView (triggers detachment)
   * 3. Removes video ID mapping and cleans up player bindings
   * 4. Releases the special ads PlayerView instead of returning it to the pool
   * 5. If PlayerView is stuck, recreates a new one for next use
   * 6. Returns PlayerView to available pool for reuse
   *
   * **KEY DESIGN: Pooled ExoPlayer Always Reused, PlayerView May Be Recreated**
   * The pooled ExoPlayer instance remains in the player pool and can be reused.
   * However, PlayerView can become stuck during detachment. When this happens:
   * - A NEW empty PlayerView is created to replace the stuck one
   * - The new PlayerView is ready for immediate reuse by another video slot
   * - The stuck PlayerView is cleaned up and can be garbage collected
   *
   * @param videoId Unique identifier for the video slot to deactivate
   * @param midaViaView View container to detach player from
   * @return true if deactivation was successful, false if no player assigned
   */
  fun deactivatePlayerAndReturnToPool(videoId: String, midaViaView: MidaViaView, videoData: VideoData): Boolean {
    LogUtil.d(TAG, "deactivatePlayer for videoId: $videoId");

    val playerView = videoToPlayerView[videoId]
    if (playerView == null) {
      LogUtil.d(TAG, "-- deactivatePlayer: no active PlayerView for videoId: $videoId");
      return false
    }

    // Check if this is the special ads PlayerView
    val isAdsPlayerView = (adsPlayerView === playerView) && (adsPlayerViewVideoId == videoId)

    // Stop playback
    _applyPlayerDeactivation(playerView)

    // Remove from parent view first, then from mappings
    val wasCleanlyDetached = midaViaView.detachPlayerView()
    // Same order as in stealing: the mapping must still exist while deactivating so
    // onVideoDidReset gets the video id.
    videoToPlayerView.remove(videoId)
    playerViewToVideo.remove(playerView)

    // If this was the ads PlayerView, release it instead of returning to pool
    if (isAdsPlayerView) {
      // The ads view is discarded rather than pooled, so whether it detached cleanly does not
      // matter here.
      _releaseAdsPlayerView()
      LogUtil.d(TAG, "-- deactivatePlayer: Released ads PlayerView for videoId: $videoId")
      return true
    }

    // KEY FEATURE: If PlayerView failed to detach (got stuck), recreate it with fresh state
    // This prevents memory leaks - the stuck view is cleaned up and can be GC'd
    val returnablePlayerView = if (!wasCleanlyDetached) {
      // A view still attached to a parent cannot be added to another one. A new view takes over
      // the same ExoPlayer, and the stuck view keeps no player.
      LogUtil.w(TAG, "-- deactivatePlayer: PlayerView is STUCK after detach for videoId: $videoId, recreating NOW to prevent memory leak")
      val newPlayerView = _recreatePlayerView(playerView)
      LogUtil.d(TAG, "-- deactivatePlayer: recreated PlayerView, new parent: ${newPlayerView.parent}")
      newPlayerView
    } else {
      LogUtil.d(TAG, "-- deactivatePlayer: PlayerView cleanly detached for videoId: $videoId")
      playerView
    }

    // Return PlayerView to pool for reuse in ANY slot
    // Note: We only offer PlayerViews that were cleanly detached from their parents,
    // or recreated PlayerViews that are fresh and have no parent. This ensures we never offer
    // a PlayerView that still has a parent, which would cause IllegalStateException when reused.
    availablePlayerViews.offer(returnablePlayerView)
    // Every view returned here has no parent, either because it detached cleanly or because it was
    // just recreated.
    LogUtil.d(TAG, "-- deactivatePlayer: finished for videoId: $videoId, returned ${if (returnablePlayerView === playerView) "SAME" else "RECREATED"} PlayerView to pool, parent: ${returnablePlayerView.parent}")
    return true
  }

  fun isPlayerAssigned(videoId: String): Boolean {
    return videoToPlayerView.containsKey(videoId)
  }

  /**
   * Gets the current playback position of the active player for a video.
   * Returns 0 if no player is assigned or if it is not an ExoPlayer.
   *
   * @param videoId Unique identifier for the video slot
   * @return Current position in milliseconds, or 0
   */
  fun getVideoPosition(videoId: String): Long {
    // Returns 0 both when unassigned and when the view holds no ExoPlayer.
    val playerView = videoToPlayerView[videoId] ?: return 0L
    val exoPlayer = playerView.player as? ExoPlayer ?: return 0L

    return exoPlayer.currentPosition
  }

  /**
   * Retries loading a video after an error by re-applying player setup.
   * Finds the PlayerView by videoId and re-applies ExoPlayer setup with the provided video data.
   * Returns false if no PlayerView is assigned for the videoId.
   * This is typically called when a video load fails and needs to be retried with updated data.
   *
   * @param videoId Unique identifier for the video slot
   * @param midaViaView View container that the PlayerView is attached to
   * @param videoData Video configuration data (URL, volume, playback state) to reload
   * @return true if retry was started, false if no player assigned
   */
  fun retryPlayerLoad(videoId: String, midaViaView: MidaViaView, videoData: VideoData): Boolean {
    // Re-runs the full setup, which replaces the media item and seeks again.
    val playerView = videoToPlayerView[videoId] ?: return false

    LogUtil.d(TAG, "retryPlayerLoad for videoId: $videoId, url: ${videoData.url}");
    _applyPlayerSetup(playerView, videoData, midaViaView)
    return true
  }

  /**
   * Sets the seeking state of the video player.
   *
   * @param videoId Unique identifier for the video slot
   */
  fun trySetIsSeeking(videoId: String, newIsSeeking: Boolean) {
    val opName = "trySetIsSeeking(videoId: ${videoId}, newIsSeeking: ${newIsSeeking})";

    val playerView = this.videoToPlayerView[videoId]
    if (playerView == null) {
      LogUtil.e(TAG, "$opName aborted since there is no playerView for provided videoId");
      return
    }

    val exoPlayer = playerView.player as? ExoPlayer
    if (exoPlayer == null) {
      LogUtil.e(TAG, "$opName aborted since playerView has no exoPlayer")
      return
    }

    LogUtil.d(TAG, opName)

    fun finishSeeking() {
      // Get the current actual position from ExoPlayer (actual playback position)
      val actualCurrentTimeMs = exoPlayer.currentPosition
      // Use the last sought position if available, otherwise fall back to actual position
      val currentTimeMs = this.lastSoughtTimeMs ?: actualCurrentTimeMs
      val videoDurationMs = exoPlayer.duration
      val msTillRequestedEndTime = videoDurationMs - currentTimeMs
      LogUtil.d(TAG, "$opName | calling playerEventListener.onVideoProgress passing lastSoughtTime as current | actualCurrentTimeMs: $actualCurrentTimeMs, lastSoughtTimeMs: $lastSoughtTimeMs, videoDurationMs: $videoDurationMs, msTillRequestedEndTime: $msTillRequestedEndTime");
      this.playerEventListener?.onVideoProgress(videoId, currentTimeMs, videoDurationMs, msTillRequestedEndTime)
      // startProgressUpdates removes any scheduled run first, so calling it when the loop never
      // stopped still leaves only one loop.
      startProgressUpdates()
    }

    // Order matters. The loop stops before scrubbing is enabled, so no tick reports positions
    // during the drag. On finish, scrubbing is turned off first, then one progress event is sent
    // and the loop restarts.
    if (newIsSeeking) {
      stopProgressUpdates()
      // Only a seek made during this scrub may stand in for the current time when it finishes.
      lastSoughtTimeMs = null
    }
    exoPlayer.isScrubbingModeEnabled = newIsSeeking
    if (!newIsSeeking) {
      finishSeeking()
    }
  }

  /**
   * Seeks to a specific position in the video player.
   * Only works if the videoId has an active player assigned.
   *
   * @param videoId Unique identifier for the video slot
   * @param positionMs Target position in milliseconds
   * @return true if seek was initiated, false if no player assigned
   */
  fun seek(videoId: String, positionMs: Long): Boolean {
    val playerView = videoToPlayerView[videoId]
    if (playerView == null) {
      LogUtil.w(TAG, "seek failed for videoId: $videoId - no PlayerView assigned");
      return false
    }

    LogUtil.d(TAG, "seek for videoId: $videoId to position: $positionMs ms");
    _applyPlayerSeek(playerView, positionMs)
    return true
  }

  /**
   * Releases the MidaViaPool and all managed resources.
   * This method should be called when the pool is no longer needed to prevent memory leaks.
   *
   * **Cleanup Operations:**
   * - Stops progress updates
   * - Releases pooled ExoPlayer instances, the ads PlayerView and the shared adsLoader
   * - Clears available player queue and all player bindings
   * - Removes all event listeners from players
   *
   * **Critical for Memory Management:**
   * - ExoPlayer instances hold significant native resources
   * - PlayerView references prevent garbage collection
   * - Proper cleanup prevents memory leaks and resource exhaustion
   */
  fun release() {
    LogUtil.d(TAG, "MidaViaPool release called. Don`t forget to dispose this pool instance after release.");

    // Stopped first, so no tick touches players being released.
    stopProgressUpdates()

    // Assigned pooled views join the queue, so their players are released below
    for (assignedView in videoToPlayerView.values) {
      if (assignedView !== adsPlayerView) availablePlayerViews.offer(assignedView)
    }

    // Clear all mappings
    videoToPlayerView.clear()
    playerViewToVideo.clear()

    // Clean up available PlayerViews
    while (availablePlayerViews.isNotEmpty()) {
      // poll may still return null if another thread emptied the queue after the check.
      val playerView = availablePlayerViews.poll()
      if (playerView != null) {
        val exoPlayer = playerView.player as? ExoPlayer
        val listener = playerViewToListener.remove(playerView)
        if (listener != null && exoPlayer != null) {
          exoPlayer.removeListener(listener)
        }
        if (exoPlayer != null) {
          exoPlayer.release()
        }
      }
    }

    // Clean up special ads player views
    _releaseAllAdsPlayerViews()

    // Clean up shared adsLoader
    adsLoader?.let { loader ->
      loader.setPlayer(null)
      // The loader is detached from its player before release.
      loader.release()
      LogUtil.d(TAG, "Released shared adsLoader")
    }
    adsLoader = null
    adsLoaderCurrentPlayer = null

    // Cleared last, because releasing the ads view above still needed its entry to find the
    // listener.
    playerViewToListener.clear()

    // Events from any remaining player are no longer forwarded.
    playerEventListener = null
  }

  interface ErrorListener {
    fun onError(videoId: String, errorMessage: String)
  }

  /**
   * Base interface for player events.
   */
  interface PlayerEventListener {
    fun onPlaybackStateChanged(videoId: String, playbackState: FVPlaybackState, isPlaying: Boolean, duration: Long)
    fun onIsPlayingChanged(videoId: String, isPlaying: Boolean)
    fun onPlayerRenderedFirstFrame(videoId: String, playbackState: FVPlaybackState, isPlaying: Boolean)
    fun onVideoSizeChanged(videoId: String, width: Int, height: Int)
    /**
     * msTillRequestedEndTime is duration minus the reported current position.
     */
    fun onVideoProgress(videoId: String, currentTimeMs: Long, videoDurationMs: Long, msTillRequestedEndTime: Long)
    /**
     * Sent after the stolen video's player was stopped and unmapped.
     */
    fun onStealPlayer(fromVideoId: String, toVideoId: String)
    /**
     * Sent when an assigned player is stopped and its media cleared.
     */
    fun onVideoDidReset(videoId: String)
    /**
     * Called on player errors.
     */
    fun onPlayerError(videoId: String, errorCode: Int, errorMessage: String, isNetworkError: Boolean)

    /**
     * Called when ads are loaded and ready to play.
     * @param videoId The video ID associated with the ads
     */
    fun onAdsLoaded(videoId: String)

    /**
     * Called when ad is clicked or tapped by the user.
     * Maps to IMA AdEvent.AdEventType.TAPPED and IMA AdEvent.AdEventType.CLICKED events.
     * @param videoId The video ID associated with the ad
     * @param adId The unique identifier of the clicked ad
     */
    fun onAdsClicked(videoId: String, adId: String?)

    /**
     * Called when an ad, or all ads in the sequence, are completed.
     * @param videoId The video ID associated with the ads
     * @param allAdsCompleted Whether all ads in the sequence were completed
     */
    fun onAdsCompleted(videoId: String, allAdsCompleted: Boolean)

    /**
     * Called when an ad is skipped.
     * @param videoId The video ID associated with the ads
     */
    fun onAdsSkipped(videoId: String)

    /**
     * Called when ads progress updates during playback.
     * Maps to IMA AdEvent.AdEventType.AD_PROGRESS events.
     * @param videoId The video ID associated with the ads
     */
    fun onAdsProgress(videoId: String)

    /**
     * Called when an ad error occurs.
     * @param videoId The video ID associated with the ads
     * @param message Error message from the ad error
     * @param code Error code from the ad error
     */
    fun onAdsError(videoId: String, message: String, code: Int)
  }

  private companion object {
    const val TAG = "\u23e9FastVideoPool"
  }
}
