/*
 * Wraps an ExoPlayer for a trimming view. It plays a video loaded by setUri, keeps playback inside
 * a start/end window read from the provider lambdas, and reports progress, play state and mute
 * state through the constructor callbacks. While the player is playing, a main-thread runnable
 * reports the position every progressUpdateIntervalMs and seeks back to the start whenever the
 * position leaves the window; the same check runs on STATE_ENDED. Mute starts from the ring
 * stream's mute state and then follows volume and ringer broadcasts once
 * subscribeToVolumeEventsIfNotSubscribed is called. Play is gated by isPlayAllowed and a loaded
 * URI, and onDispose releases the player and drops both subscriptions.
 */
package com.quadetra.videoTrimmerView.ui.videoPlayer

import android.content.Context
import android.media.AudioManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import com.quadetra.videoTrimmerView.utils.LogFactory
import com.quadetra.videoTrimmerView.utils.postToMainThread
import com.quadetra.videoTrimmerView.utils.postToMainThreadDelayed
import com.quadetra.videoTrimmerView.utils.removeCallbacksFromMainThread
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class VideoPlayerController(
    context: Context,
    private val onVideoProgress: (isPlaying: Boolean, currentPositionMs: Long) -> Unit,
    private val onVideoIsPlayingChanged: (isPlaying: Boolean, currentPositionMs: Long) -> Unit,
    private val onVideoIsMutedChanged: (isMuted: Boolean) -> Unit,
    private val requestedStartTimeMsProvider: () -> Long,
    private val requestedEndTimeMsProvider: () -> Long
) {
    private val log = LogFactory("VideoPlayerController")

    /**
     * Falls back to true (muted) when the AUDIO_SERVICE lookup does not yield an AudioManager, so
     * playback then starts silent.
     */
    private val wasRingStreamMutedOnInit = (context.getSystemService(Context.AUDIO_SERVICE)
        as? AudioManager)
        ?.isStreamMute(AudioManager.STREAM_RING)
        ?: true

    /**
     * EXACT seek parameters make seekTo land on the requested millisecond instead of a nearby sync
     * frame, which matters when seeking back to requestedStartTimeMs.
     */
    val exoPlayer: ExoPlayer = ExoPlayer.Builder(context)
        .setSeekParameters(SeekParameters.EXACT)
        .build().apply {
            this.volume = if (wasRingStreamMutedOnInit) 0f else 1f
            // With repeat off the player reaches STATE_ENDED at the end of the media, and the
            // listener below then runs the bounds check.
            this.repeatMode = Player.REPEAT_MODE_OFF
            this.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    super.onPlaybackStateChanged(playbackState)
                    log { "onPlaybackStateChanged(playbackState: $playbackState)" }
                    // Once ended the player is not playing, so the progress runnable has stopped;
                    // this last call reports the end position and, when it is at or past
                    // requestedEndTimeMs, seeks back to the start time.
                    if (playbackState == Player.STATE_ENDED) {
                        internalOnVideoProgress()
                    }
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    super.onIsPlayingChanged(isPlaying)
                    log { "onIsPlayingChanged(isPlaying: $isPlaying)" }
                    // Reports the position at the moment of the change, then starts or stops the
                    // periodic progress runnable so polling only runs during playback.
                    onVideoIsPlayingChanged(isPlaying, this@apply.currentPosition)
                    if (isPlaying) {
                        subscribeToVideoProgress()
                    } else {
                        unsubscribeFromVideoProgress()
                    }
                }

                override fun onPositionDiscontinuity(
                    oldPosition: Player.PositionInfo,
                    newPosition: Player.PositionInfo,
                    reason: Int
                ) {
                    super.onPositionDiscontinuity(oldPosition, newPosition, reason)
                    println("onPositionDiscontinuity(oldPosition: $oldPosition, newPosition: $newPosition) | isPlaying: ${this@apply.isPlaying}, currentPositionMs: ${this@apply.currentPosition}")
                    // Seeks and other jumps report the new position at once, even while paused,
                    // when the runnable is not posted.
                    onVideoProgress(exoPlayer.isPlaying, exoPlayer.currentPosition)
                }
            })
        }

    /////////////////////////////
    // Settings section

    // Some settings need to be applied to ExoPlayer (i.e. volume), they require invocation of this method
    private fun applySettingsToExoPlayer() {
        postToMainThread {
            // The volume is read from isMuted when the posted block runs, so if several calls are
            // queued the latest mute state wins.
            exoPlayer.volume = if (isMuted) 0f else 1f
        }
    }


    //////////////////////////////
    // Mute section

    private val isMutedState = mutableStateOf(wasRingStreamMutedOnInit)

    private fun setMuted(value: Boolean) {
        isMutedState.value = value
    }

    val isMuted: Boolean get() = isMutedState.value

    /**
     * Updates the Compose state, pushes the matching volume to the player, then reports the new
     * value; the callback fires even when the value did not change.
     */
    fun _setIsMuted(value: Boolean) {
        setMuted(value)
        applySettingsToExoPlayer()
        onVideoIsMutedChanged(isMuted)
    }

    fun toggleMute() {
        _setIsMuted(!isMuted)
    }

    private var volumeEventsReceiver: VolumeEventsReceiver? = null

    /**
     * Does nothing when no receiver is held, so onDispose can call it whether or not a
     * subscription was made.
     */
    fun unsubscribeFromVolumeEventsIfSubscribed() {
        log { "unsubscribeFromVolumeEventsIfSubscribed() | isSubscribed: ${volumeEventsReceiver != null}" }
        if (volumeEventsReceiver == null) {
            return
        }

        volumeEventsReceiver?.unregister()
        volumeEventsReceiver = null
    }

    fun subscribeToVolumeEventsIfNotSubscribed(context: Context) {
        log { "subscribeToVolumeEvents(...) | isSubscribed: ${volumeEventsReceiver != null}" }
        if (volumeEventsReceiver != null) {
            return
        }

        // Any volume change unmutes, whatever stream or level it reports; a ringer mode change
        // mutes for every mode other than RINGER_MODE_NORMAL and unmutes for normal.
        volumeEventsReceiver = VolumeEventsReceiver.createAndRegister(
            context,
            { percentage, maxVolume ->
                _setIsMuted(false)
            },
            { ringerMode ->
                _setIsMuted(ringerMode != AudioManager.RINGER_MODE_NORMAL)
            }
        )
    }

    //////////////////////////////
    // Video Uri section
    var videoUri: String? = null

    /**
     * Suspends until the new media is ready and resumes with its duration in ms, or with null when
     * the URI is unchanged, cleared (the player is stopped) or the player reports an error.
     * Calling twice with the same URI returns null the second time without reloading.
     */
    suspend fun setUri(
        videoUri: String?,
    ): Long? = suspendCoroutine { continuation ->
        log { "setUri(videoUri: $videoUri) | current: ${this.videoUri}" }
        if (this.videoUri == videoUri) {
            continuation.resume(null)
            return@suspendCoroutine
        }
        // Recorded before loading starts, so play() already sees a non-null URI while preparation
        // is running.
        this.videoUri = videoUri
        if (videoUri == null) {
            exoPlayer.stop()
            continuation.resume(null)
            return@suspendCoroutine

        }

        // Start position 0 resets any earlier position; prepare starts loading, and the temporary
        // listener below waits for the outcome.
        exoPlayer.setMediaItem(MediaItem.fromUri(videoUri), 0L)

        exoPlayer.prepare()

        exoPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                // The listener removes itself after the first STATE_READY, so later ready
                // transitions after seeks or buffering do not resume the continuation again.
                if (playbackState == Player.STATE_READY) {
                    continuation.resume(exoPlayer.duration)
                    exoPlayer.removeListener(this)
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                exoPlayer.removeListener(this)
                continuation.resume(null)
            }
        })
    }

    /////////////////////////////
    // Play/Pause section


    private val statefulPlayWhenReadyState = mutableStateOf(false)

    /**
     * The Compose-observable copy of the play intent, set only by play and pause; togglePlayPause
     * reads exoPlayer.playWhenReady instead.
     */
    private fun setStatefulPlayWhenReady(playWhenReady: Boolean) {
        statefulPlayWhenReadyState.value = playWhenReady
    }

    val statefulPlayWhenReady: Boolean get() = statefulPlayWhenReadyState.value

    private val isPlayAllowedState = mutableStateOf(true)
    var isPlayAllowed: Boolean
        get() = isPlayAllowedState.value
        set(value) {
            isPlayAllowedState.value = value
        }

    fun disallowPlay() {
        log { "disallowPlay()" }
        // Pauses first so playback that is already running stops; clearing the flag alone would
        // only block later play() calls.
        pause()
        isPlayAllowed = false

    }

    fun allowPlay() {
        log { "allowPlay" }
        isPlayAllowed = true
    }

    fun play() {
        log { "play() | isPlayAllowed: $isPlayAllowed, videoUri: $videoUri" }
        // A blocked or empty player returns here without touching statefulPlayWhenReady.
        if (!isPlayAllowed || videoUri == null) {
            return
        }
        // Preparing again lets playback restart from the idle state, such as after a playback
        // error.
        exoPlayer.prepare()
        exoPlayer.play()
        setStatefulPlayWhenReady(true)
    }

    fun pause() {
        log { "pause()" }
        exoPlayer.pause()
        setStatefulPlayWhenReady(false)
    }

    private val isPausedByLifecycleState = mutableStateOf(false)
    var isPausedByLifecycle: Boolean
        get() = isPausedByLifecycleState.value
        set(value) {
            isPausedByLifecycleState.value = value
        }

    /**
     * Keeps a lifecycle observer for as long as this composable stays in composition and returns
     * isPausedByLifecycle, which is Compose state, so callers recompose when it flips.
     */
    @Composable
    fun useSyncPlayWithLifecycle(): Boolean {
        val lifecycleOwner = LocalLifecycleOwner.current
        DisposableEffect (Unit) {
            val observer = object : DefaultLifecycleObserver {
                override fun onPause(owner: LifecycleOwner) {
                    super.onPause(owner)

                    // Only playback the player intended to run is marked as paused by the
                    // lifecycle, so a video the user had paused stays paused on resume.
                    if (exoPlayer.playWhenReady) {
                        isPausedByLifecycle = true
                        this@VideoPlayerController.pause()
                    }
                }

                override fun onResume(owner: LifecycleOwner) {
                    super.onResume(owner)

                    if (isPausedByLifecycle) {
                        this@VideoPlayerController.play()
                    }
                    // Cleared on every resume, whether or not play() went through; it may have
                    // been blocked by isPlayAllowed.
                    isPausedByLifecycle = false
                }
            }

            lifecycleOwner.lifecycle.addObserver(observer)

            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)

            }
        }

        return isPausedByLifecycle
    }

    fun togglePlayPause() {
        // Uses playWhenReady rather than isPlaying, so a video that was asked to play but is still
        // buffering toggles to pause.
        if (exoPlayer.playWhenReady) {
            pause()
        } else {
            play()
        }
    }

    /////////////////////////////
    // Time bounds section
    private val requestedStartTimeMs: Long get() = requestedStartTimeMsProvider()

    private val requestedEndTimeMs: Long get() = requestedEndTimeMsProvider()

    private fun checkVideoTimeBounds() {
        val currentPositionMs = exoPlayer.currentPosition
        // The end is exclusive: with start 2000 and end 8000, a position of 1500 or 8000 seeks to
        // 2000, while 7999 is left alone.
        val shouldSeekToBounds = currentPositionMs < requestedStartTimeMs || currentPositionMs >= requestedEndTimeMs
        log { "checkVideoTimeBounds(...) | requestedStartTimeMs: $requestedStartTimeMs, requestedEndTimeMs: $requestedEndTimeMs, currentPositionMs: $currentPositionMs, msTillRequestedEndTime: ${requestedEndTimeMs - currentPositionMs}, shouldSeekToBounds: $shouldSeekToBounds" }
        if (shouldSeekToBounds) {
            exoPlayer.seekTo(requestedStartTimeMs)
        }
    }

    private var progressUpdateIntervalMs: Long = 500L

    fun _setProgressUpdateIntervalMs(value: Long) {
        val logTag = "setProgressUpdateIntervalMs(value: $value)"
        val logPrefix = "$logTag | current: ${progressUpdateIntervalMs}"
        // Values below 16 are raised to 16, so 5 stores 16; there is no upper limit, and a new
        // interval takes effect at the next scheduling of the runnable.
        if (value < 16) {
            log { "$logPrefix | value is less than 16, capping to 16"}
            progressUpdateIntervalMs = 16L
            return
        }
        log { logPrefix }
        progressUpdateIntervalMs = value
    }

    private fun internalOnVideoProgress() {
        log {"onVideoProgress()"}
        this@VideoPlayerController.onVideoProgress(exoPlayer.isPlaying, exoPlayer.currentPosition)
        // Reports before checking, so the callback sees the position from before any seek back to
        // the start.
        checkVideoTimeBounds()
    }

    /**
     * Guards against posting the runnable twice, which would run two overlapping polling loops.
     */
    private var isSubscribedToVideoProgress = false

    private val videoProgressListenerRunnable = object : Runnable {
        val logTag = "videoProgressListenerRunnable"
        override fun run() {
            log { "$logTag | run()" }

            internalOnVideoProgress()

            // Re-posts itself while playing; once playing stops, it clears the flag and any
            // pending posts so a later subscribe starts a fresh loop.
            if (exoPlayer.isPlaying) {
                log { "$logTag | playing, scheduling next invocation in $progressUpdateIntervalMs" }
                postToMainThreadDelayed(progressUpdateIntervalMs, this)
            } else {
                log { "$logTag | NOT playing, removing pending invocation(s)" }
                unsubscribeFromVideoProgress(this)
            }
        }
    }

    private fun subscribeToVideoProgress() {
        log {"subscribeToVideoProgress | isSubscribedToVideoProgress: $isSubscribedToVideoProgress"}
        if (isSubscribedToVideoProgress) return
        isSubscribedToVideoProgress = true
        postToMainThread(videoProgressListenerRunnable)
    }

    private fun unsubscribeFromVideoProgress(runnable: Runnable = videoProgressListenerRunnable) {
        log {"unsubscribeFromVideoProgress | isSubscribedToVideoProgress: $isSubscribedToVideoProgress"}
        if (!isSubscribedToVideoProgress) return
        isSubscribedToVideoProgress = false
        // Removing the callbacks drops any delayed post still queued; the flag check above makes
        // extra calls do nothing.
        removeCallbacksFromMainThread(runnable)
    }


    /////////////////////////////
    // Lifecycle section

    fun onDispose() {
        // A released ExoPlayer cannot be prepared again, so the controller is unusable after this.
        exoPlayer.release()
        unsubscribeFromVolumeEventsIfSubscribed()
        unsubscribeFromVideoProgress()
    }
}
