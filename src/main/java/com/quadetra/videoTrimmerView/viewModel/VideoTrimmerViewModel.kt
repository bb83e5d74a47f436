/*
 * Backs a React Native video trimmer view by holding the Compose state for the thumbnail strip,
 * the two trim handles and the playback scrubber, and by keeping the video player and the JS
 * events in step with that state. Times and pixel positions are linked through msInPx, which maps
 * either the whole video or the maximum selectable duration onto 90% of the container width. The
 * strip therefore scrolls only when the video is longer than that limit. Hosts feed in the
 * container size, density, layout rects and props through the setters, and setVideoUri loads the
 * video, records its duration and starts thumbnail extraction. Handle setters clamp their input,
 * seek the player back inside the selection and may move the opposite handle, while two
 * snapshotFlow collectors re-clamp the handles whenever their bounds change.
 */
package com.quadetra.videoTrimmerView.viewModel

import android.graphics.Bitmap

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.facebook.react.bridge.ReactContext
import com.quadetra.videoTrimmerView.StyleConsts
import com.quadetra.videoTrimmerView.ThumbsExtractor
import com.quadetra.videoTrimmerView.ui.videoPlayer.VideoPlayerController
import com.quadetra.videoTrimmerView.utils.LogFactory
import com.quadetra.videoTrimmerView.viewModel.videoTrimmerConfigurableStyling.VideoTrimmerConfigurableStyling

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

import kotlin.math.ceil
import kotlin.math.roundToLong

/**
 * Host callbacks are invoked lazily: getReactContext is called for the player controller, for
 * volume subscriptions and by the events emitter, and getViewId is only read here for logging.
 */
class VideoTrimmerViewModel(
    internal val getReactContext: () -> ReactContext,
    internal val getViewId: () -> Int,
) : ViewModel() {
    /**
     * Reported to JS in every layout event; it can only become true after the trim controls rect
     * has a non-zero height.
     */
    private var doVideoPlayerSurfaceAndTrimControlsOverlap = false

    /**
     * Holds the latest thumbnail extraction coroutine so that a new extraction can cancel the
     * previous one before it adds more bitmaps.
     */
    private var thumbsExtractorJob: Job? = null

    /**
     * Holds the latest URI loading coroutine so that a newer setVideoUri call cancels the one
     * still waiting on the player.
     */
    private var videoUriSetterJob: Job? = null

    init {
        log { "init() | viewId: ${getViewId()}" }
    }

    /**
     * Observable by Compose; only _setError writes it, and a non-null value is also forwarded to
     * JS as an error event.
     */
    var error: VideoTrimmerError? by mutableStateOf(null)
        private set

    private val eventsEmitter =
        VideoTrimmerEventsEmitter(viewModel = this)

    /**
     * The three rects start at Rect.Zero and are sent to JS unchanged in each layout event.
     */
    private var videoPlayerViewRect: Rect = Rect.Zero
    private var videoPlayerSurfaceRect: Rect = Rect.Zero
    private var trimControlsViewRect: Rect = Rect.Zero

    var isSingleFramePickerModeOn by mutableStateOf(false)
        private set
    var shouldShowTrimControls by mutableStateOf(true)
        private set
    var areVideoPlayAndVolumeControlsEnabled by mutableStateOf(false)
        private set

    val configurableStyling = VideoTrimmerConfigurableStyling()

    /**
     * Completed by the first _setContainerSizePx call; thumbnail extraction waits on it briefly so
     * the strip width is known before frames are counted.
     */
    private val wasContainerSizeSet = CompletableDeferred<Boolean>()
    /**
     * Stays IntSize.Zero until the host reports a size, which makes trimSelectionMaxWidthPx and
     * both right-hand bounds zero until then.
     */
    private var containerSizePx by mutableStateOf(IntSize.Zero)
        private set

    /**
     * Completed by the first _setDensity call and awaited alongside the container size before
     * extraction.
     */
    private val wasDensitySet = CompletableDeferred<Boolean>()
    /**
     * Defaults to 1, so the dp values equal the px values until the real density arrives.
     */
    private var density by mutableFloatStateOf(1f)

    /**
     * The selectable area spans 90% of the container, e.g. a 1000 px wide container gives 900 px.
     */
    private val trimSelectionMaxWidthMultiplier = 0.9f
    private val trimSelectionMaxWidthPx: Float by derivedStateOf {
        containerSizePx.width * trimSelectionMaxWidthMultiplier
    }
    val trimSelectionMaxWidthDp: Float by derivedStateOf {
        trimSelectionMaxWidthPx / density
    }

    /**
     * Minimum gap the handles must keep, in ms; it also sets the lowest value
     * _setMaxSelectableDurationMs accepts.
     */
    private val minSelectableDurationMs = 1000f
    /**
     * Long.MAX_VALUE means no limit, so the whole video fits into the selection width.
     */
    var maxSelectableDurationMs by mutableLongStateOf(Long.MAX_VALUE)
    var videoDurationMs by mutableLongStateOf(0L)

    /**
     * Milliseconds represented by one pixel of handle offset. With a 60000 ms video, a 30000 ms
     * limit and 900 px of width, this is 30000 / 900 ≈ 33.3 ms/px. With no limit it would be 60000
     * / 900. While the width is still zero, the division gives Infinity.
     */
    private val msInPx: Float by derivedStateOf {
        if (videoDurationMs == 0L) {
            0f
        } else {
            (
                if (videoDurationMs <= maxSelectableDurationMs) {
                    videoDurationMs
                } else {
                    maxSelectableDurationMs
                } / trimSelectionMaxWidthPx
            )
        }
    }
    /**
     * Inverse of msInPx, guarded so a zero duration yields 0 instead of Infinity; an infinite
     * msInPx also gives 0 here.
     */
    private val pxInMs: Float by derivedStateOf { if (msInPx != 0f) 1f / msInPx else 0f }

    /**
     * Full strip width in px. In the 60000 ms example, 60000 × 0.03 = 1800 px, which is twice the
     * 900 px selection area and therefore scrollable.
     */
    private val thumbsRowWidthPx: Float by derivedStateOf { videoDurationMs * pxInMs }
    val thumbsRowWidthDp: Float by derivedStateOf { thumbsRowWidthPx / density }

    var videoPositionTimeMs by mutableLongStateOf(0L)
    /**
     * Scrubber position on the strip derived from the playback time, e.g. 15000 ms × 0.03 px/ms =
     * 450 px; it updates whenever the player progress callback writes videoPositionTimeMs.
     */
    val videoScrubberOffsetX: Float by derivedStateOf {
        getTrimControlsOffsetXFromTimeMs(videoPositionTimeMs.toFloat())
    }

    /**
     * Progress callbacks update the scrubber state and push a time event to JS; the start/end
     * providers give the player read access to the current selection each time it asks.
     */
    val videoPlayerController = VideoPlayerController(
        context = getReactContext(),
        onVideoProgress = { isPlaying, currentPositionMs ->
            log { "onVideoPlayerProgress(isPlaying: $isPlaying, currentPositionMs: $currentPositionMs)" }
            _setVideoPositionTimeMs(currentPositionMs)
            emitExposedTimeChangedEventToJs(currentPositionMs, isPlaying)
        },
        onVideoIsPlayingChanged = { isPlaying, currentPositionMs ->
            log { "onVideoIsPlayingChanged(isPlaying: $isPlaying, currentPositionMs: $currentPositionMs)" }
            eventsEmitter.emitVideoIsPlayingChangedEventToJs(
                VideoIsPlayingChangedEventArguments(
                    isPlaying,
                    currentPositionMs,
                ),
            )
        },
        onVideoIsMutedChanged = {
            log { "onVideoIsMutedChanged(isMuted: $it)" }
            eventsEmitter.emitVideoIsMutedChangedEventToJs(
                VideoIsMutedChangedEventArguments(
                    it,
                ),
            )
        },
        requestedStartTimeMsProvider = { requestedStartTimeMs },
        requestedEndTimeMsProvider = { requestedEndTimeMs },
    ).apply {
        // Progress updates are requested at a short interval so the scrubber moves smoothly.
        _setProgressUpdateIntervalMs(16)
    }

    /**
     * Compared in dp, but both sides share the same density, so this is equivalent to comparing
     * the strip width with the selection width in px.
     */
    val isThumbsRowScrollable: Boolean by derivedStateOf { thumbsRowWidthDp > trimSelectionMaxWidthDp }

    /**
     * Horizontal scroll of the strip, always in the range of zero or less once set through
     * _setThumbsRowOffsetX; a value of -300 means the strip is shifted 300 px to the left.
     */
    var thumbsRowOffsetX by mutableFloatStateOf(0f)
        private set

    /**
     * Snapshot list, so the UI recomposes as each extracted frame is appended.
     */
    val videoThumbsBitmaps = mutableStateListOf<Bitmap>()

    /**
     * Handle offsets are measured along the strip, so the visible window starts at
     * -thumbsRowOffsetX; a scroll of -300 puts the left bound at 300 px.
     */
    val minTrimLeftHandleOffsetX: Float by derivedStateOf {
        -thumbsRowOffsetX
    }
    /**
     * Keeps the left handle at least minSelectableDurationMs before the right one, e.g. 1000 ms ×
     * 0.03 = 30 px, so with the right handle at 900 the left handle may go up to 870.
     */
    val maxTrimLeftHandleOffsetX: Float by derivedStateOf {
        trimRightHandleOffsetX - getTrimControlsOffsetXFromTimeMs(minSelectableDurationMs)
    }
    /**
     * Initialised from the bound while the scroll is 0, so it starts at 0; the bounds listener
     * later moves it from there.
     */
    var trimLeftHandleOffsetX by mutableFloatStateOf(minTrimLeftHandleOffsetX)
        private set
    /**
     * Start of the selection in video time, e.g. an offset of 300 px × 33.3 ms/px = 10000 ms.
     */
    private val requestedStartTimeMs by derivedStateOf {
        getVideoTimeMsFromTrimControlsViewOffsetX(trimLeftHandleOffsetX)
    }
    val minTrimRightHandleOffsetX: Float by derivedStateOf {
        trimLeftHandleOffsetX + getTrimControlsOffsetXFromTimeMs(minSelectableDurationMs)
    }
    /**
     * End of the visible window, e.g. a scroll of -300 with 900 px of width gives 1200.
     */
    val maxTrimRightHandleOffsetX: Float by derivedStateOf {
        -thumbsRowOffsetX + trimSelectionMaxWidthPx
    }
    /**
     * Evaluated before any container size is known, so this starts at 0; the right bounds listener
     * treats 0 as unset and snaps it to the real maximum.
     */
    var trimRightHandleOffsetX by mutableFloatStateOf(maxTrimRightHandleOffsetX)
        private set
    private val requestedEndTimeMs by derivedStateOf {
        getVideoTimeMsFromTrimControlsViewOffsetX(trimRightHandleOffsetX)
    }

    /**
     * Assigning null clears the error silently; only non-null errors are emitted.
     */
    private fun _setError(error: VideoTrimmerError?) {
        log { "setError(error: $error) | current: ${this.error}" }
        this.error = error
        this.error?.also {
            eventsEmitter.emitErrorEventToJs(ErrorEventArguments(it))
        }
    }

    private fun onInvalidDuration() {
        log { "onInvalidDuration()" }
        _setError(VideoTrimmerError.InvalidDuration)
    }

    /**
     * Refuses only the switch to true while the trim controls rect has zero height; false is
     * always accepted, and each accepted value triggers a layout event.
     */
    fun setDoVideoPlayerSurfaceAndTrimControlsOverlap(providedValue: Boolean) {
        val logMsgRoot =
            "setDoVideoPlayerSurfaceAndTrimControlsOverlap(" +
                "providedValue: $providedValue" +
                ") | current: $doVideoPlayerSurfaceAndTrimControlsOverlap"
        val zeroHeight =
            (trimControlsViewRect.bottom - trimControlsViewRect.top) == 0f &&
                providedValue
        if (zeroHeight) {
            log { "$logMsgRoot couldn't set to true as trimControlsViewRect is Zero" }
        } else {
            log { "setDoVideoPlayerSurfaceAndTrimControlsOverlap(value: $providedValue)" }
            doVideoPlayerSurfaceAndTrimControlsOverlap = providedValue
            emitExposedLayoutChangeEvent()
        }
    }

    fun setVideoPlayerViewRect(value: Rect) {
        log { "setVideoPlayerViewRect(value: $value) | current: $videoPlayerViewRect" }
        videoPlayerViewRect = value
        emitExposedLayoutChangeEvent()
    }

    fun setVideoPlayerSurfaceRect(value: Rect) {
        log { "setVideoPlayerSurfaceRect(value: $value) | current: $videoPlayerSurfaceRect" }
        videoPlayerSurfaceRect = value
        emitExposedLayoutChangeEvent()
    }

    fun setTrimControlsViewRect(value: Rect) {
        log { "setTrimControlsViewRect(value: $value) | current: $trimControlsViewRect" }
        trimControlsViewRect = value
        emitExposedLayoutChangeEvent()
    }

    /**
     * The container rect is built at the origin from containerSizePx, while the other rects are
     * sent exactly as the host last reported them.
     */
    private fun emitExposedLayoutChangeEvent() {
        log { "emitExposedLayoutChangeEvent()" }

        eventsEmitter.emitExposedLayoutChangeEventToJs(
            ExposedLayoutChangeEventArguments(
                doVideoPlayerSurfaceAndTrimControlsOverlap,
                Rect(Offset.Zero, Size(containerSizePx.width.toFloat(), containerSizePx.height.toFloat())),
                videoPlayerViewRect,
                videoPlayerSurfaceRect,
                trimControlsViewRect,
            ),
        )
    }

    /**
     * Default arguments read the player's live position and playing state at call time, so callers
     * without progress data still send current values alongside the selection range.
     */
    fun emitExposedTimeChangedEventToJs(
        currentPositionMs: Long = videoPlayerController.exoPlayer.currentPosition,
        isPlaying: Boolean = videoPlayerController.exoPlayer.isPlaying,
    ) {
        log {
            "emitExposedTimeChangedEventToJs" +
                "(currentPositionMs: $currentPositionMs, isPlaying: $isPlaying)"
        }

        eventsEmitter.emitExposedTimeChangedEventToJs(
            ExposedTimeChangedEventArguments(
                requestedStartTimeMs,
                requestedEndTimeMs,
                currentPositionMs,
                isPlaying,
            ),
        )
    }

    fun emitExtractedSelectedVideoRangeEventToJs() {
        log { "emitExtractedSelectedVideoRangeEventToJs()" }
        eventsEmitter.emitExtractedSelectedVideoRangeEventToJs(
            ExtractedSelectedVideoRangeEventArguments(
                requestedStartTimeMs,
                requestedEndTimeMs,
            ),
        )
    }

    /**
     * Switching to single-frame picking also tells the player controller to disallow playback, and
     * switching back allows it again.
     */
    fun _setIsSingleFramePickerModeOn(value: Boolean) {
        log { "setIsSingleFramePickerModeOn(value: $value) | current: $isSingleFramePickerModeOn" }
        isSingleFramePickerModeOn = value
        if (value) {
            videoPlayerController.disallowPlay()
        } else {
            videoPlayerController.allowPlay()
        }
    }

    fun _setShouldShowTrimControls(value: Boolean) {
        log { "setShouldShowTrimControls(value: $value) | current: $shouldShowTrimControls" }
        shouldShowTrimControls = value
    }

    /**
     * Volume event subscription follows this flag, so volume events are listened to only while the
     * play and volume controls are enabled.
     */
    fun _setAreVideoPlayAndVolumeControlsEnabled(value: Boolean) {
        log {
            "setAreVideoPlayAndVolumeControlsEnabled(value: $value) | " +
                "current: $areVideoPlayAndVolumeControlsEnabled"
        }
        areVideoPlayAndVolumeControlsEnabled = value
        if (areVideoPlayAndVolumeControlsEnabled) {
            videoPlayerController.subscribeToVolumeEventsIfNotSubscribed(getReactContext())
        } else {
            videoPlayerController.unsubscribeFromVolumeEventsIfSubscribed()
        }
    }

    /**
     * CompletableDeferred.complete has an effect only on its first call, so later size changes
     * update the state and the layout event but never re-trigger waiting extraction.
     */
    @JvmName("_setContainerSizePx")
    fun _setContainerSizePx(value: IntSize) {
        log { "setContainerSize(value: $value) | current: $containerSizePx" }
        containerSizePx = value
        wasContainerSizeSet.complete(true)

        emitExposedLayoutChangeEvent()
    }

    /**
     * Changing the density recomputes every dp value derived from it; as with the container size,
     * only the first call releases waiters.
     */
    fun _setDensity(value: Float) {
        log { "setDensity(value: $value) | current.density: $density" }
        density = value
        wasDensitySet.complete(true)
    }

    /**
     * A null value lifts the limit by mapping it to Long.MAX_VALUE; values equal to the current
     * one or below minSelectableDurationMs are ignored.
     */
    fun _setMaxSelectableDurationMs(value: Float?) {
        val logMessageRoot =
            "setMaxSelectableDurationMs(value: $value) | current: $maxSelectableDurationMs"
        val valueMs = value?.toLong() ?: Long.MAX_VALUE

        if (maxSelectableDurationMs == valueMs) {
            log { "$logMessageRoot aborted since since provided value is equal to current" }
            return
        }

        if (valueMs < minSelectableDurationMs) {
            log {
                "$logMessageRoot aborted since provided " +
                    "value is less than minSelectableDurationMs ($minSelectableDurationMs)"
            }
            return
        }
        log {
            "$logMessageRoot, resetting thumbsRowOffsetX, trimLeftHandleOffsetX, trimRightHandleOffsetX; " +
                "seeking to 0; " +
                if (videoPlayerController.videoUri != null) {
                    "calling populateVideoThumbsBitmaps"
                } else {
                    ""
                }
        }
        // Resets the scroll and both handles to the left edge and full width of the window before
        // changing the limit, so the same 900 px then span 0 to the new limit (or the whole
        // video).
        thumbsRowOffsetX = 0f

        trimLeftHandleOffsetX = 0f
        // maxTrimRightHandleOffsetX does not depend on the duration limit, so reading it before
        // the limit changes still gives the window's right edge.
        trimRightHandleOffsetX = maxTrimRightHandleOffsetX

        // With the left handle at 0 the start time is 0, so this seek lands at the start of the
        // video.
        seekTo(0)

        // Changing the limit changes msInPx and therefore the strip width, which is why the
        // thumbnails are extracted again below, but only when a video is loaded.
        maxSelectableDurationMs = valueMs
        videoPlayerController.videoUri?.also {
            populateVideoThumbsBitmaps(it, videoDurationMs)
        }

        emitExposedTimeChangedEventToJs()
    }

    /**
     * A null duration is stored as 0, which makes msInPx and pxInMs 0 until a valid video arrives.
     */
    private fun setVideoDurationMs(valueMs: Long?) {
        log { "setVideoDurationMs(value: $valueMs) | current: $videoDurationMs" }
        videoDurationMs = valueMs ?: 0L

        emitExposedTimeChangedEventToJs()
    }

    /**
     * Converts a strip offset to video time with rounding; a NaN product, for instance 0 ×
     * Infinity before the width is known, is mapped to 0.
     */
    fun getVideoTimeMsFromTrimControlsViewOffsetX(offsetX: Float): Long =
        (offsetX * msInPx).let { valueMs ->
            if (valueMs.isNaN()) 0 else valueMs.roundToLong()
        }
    private fun getTrimControlsOffsetXFromTimeMs(timeMs: Float): Float = timeMs * pxInMs

    private fun _setVideoPositionTimeMs(valueMs: Long) {
        log { "setVideoPositionTimeMs(value: $valueMs) | current: $videoPositionTimeMs" }
        videoPositionTimeMs = valueMs
    }

    /**
     * Clamps the target into the selection, e.g. with a range of 10000–40000 ms, seekTo(0) seeks
     * to 10000.
     */
    fun seekTo(timeMs: Long) {
        timeMs.coerceIn(requestedStartTimeMs, requestedEndTimeMs).also {
            log { "seekTo(timeMs: $timeMs) | coerced: $it" }
            videoPlayerController.exoPlayer.seekTo(it)
        }
    }

    /**
     * Does nothing until a URI has been applied; otherwise playback restarts from the selection
     * start.
     */
    fun playFromRequestedStartTime() {
        if (videoPlayerController.videoUri == null) {
            log { "playFromRequestedStartTime() aborted since videoUri is not set" }
            return
        }
        log { "playFromRequestedStartTime() | requestedStartTime: $requestedStartTimeMs" }
        seekTo(requestedStartTimeMs)
        videoPlayerController.play()
    }

    /**
     * Keeps the strip's right edge from moving past the selection area. With an 1800 px strip and
     * 900 px of width the range is -900..0, and a strip exactly as wide as the window can only sit
     * at 0.
     */
    fun _setThumbsRowOffsetX(value: Float) {
        log { "setThumbsRowOffsetX(value: $value) | current: $thumbsRowOffsetX" }
        thumbsRowOffsetX = value.coerceIn(trimSelectionMaxWidthPx - thumbsRowWidthPx, 0f)
        log {
            "setThumbsRowOffsetX(value: $value), actual: $thumbsRowOffsetX | " +
                "videoDurationMs: $videoDurationMs, " +
                "minSelectableStartTimeMs: ${minSelectableStartTimeMs()}, " +
                "maxSelectableEndTimeMs: ${maxSelectableEndTimeMs()}"
        }
    }

    /**
     * Used only for logging: the video time at the left edge of the visible window, never below 0.
     */
    private fun minSelectableStartTimeMs() =
        getVideoTimeMsFromTrimControlsViewOffsetX(-thumbsRowOffsetX).coerceAtLeast(0)

    /**
     * Used only for logging: the window start plus the limit, capped at the video duration, e.g.
     * 10000 + 30000 = 40000 ms in a 60000 ms video.
     */
    private fun maxSelectableEndTimeMs() =
        (minSelectableStartTimeMs() + maxSelectableDurationMs).coerceAtMost(videoDurationMs)

    /**
     * Durations of zero or less are skipped; otherwise any running extraction is cancelled and
     * replaced.
     */
    private fun populateVideoThumbsBitmaps(uri: String, durationMs: Long) {
        val logMsgRoot = "populateVideoThumbsBitmaps(uri: $uri, durationMs: $durationMs)"
        if (durationMs <= 0) {
            log { "$logMsgRoot aborted since duration is not suitable" }
            return
        }

        log { "$logMsgRoot | start" }

        thumbsExtractorJob?.cancel()
        thumbsExtractorJob?.also {
            log { "$logMsgRoot cancelled thumbsExtractorJob" }
        }
        thumbsExtractorJob = viewModelScope.launch {
            // Clearing happens inside the new coroutine, so the old bitmaps stay visible until it
            // starts running.
            videoThumbsBitmaps.clear()
            val waitedDurationMs = 500L
            // Waits at most 500 ms for both the size and the density; on timeout it proceeds with
            // whatever values are present, possibly a zero-width strip and therefore zero frames.
            val timeoutResult = withTimeoutOrNull(waitedDurationMs) {
                wasContainerSizeSet.await()
                wasDensitySet.await()
            }

            if (timeoutResult == null) {
                log {
                    "$logMsgRoot | waited for containerSize and density for $waitedDurationMs ms, " +
                        "proceeding w/o them"
                }
            } else {
                log {
                    "$logMsgRoot | containerSize ($containerSizePx) and density ($density) are set" +
                        " | videoDurationMs: $videoDurationMs, pxInMs: $pxInMs" +
                        ", thumbsRowWidthDp: $thumbsRowWidthDp"
                }
            }

            val thumbWidthDp = StyleConsts.THUMB_WIDTH_IN_DP
            // Counts whole thumbnails needed to cover the strip, rounding up. For example, if the
            // thumb width were 40 dp, a 900.7 dp strip gives 900 / 40 = 22.5, which rounds up to
            // 23.
            val numberOfFramesToExtract =
                ceil(thumbsRowWidthDp.toInt() / thumbWidthDp).toInt()

            ThumbsExtractor.extractThumbs(
                uri,
                numberOfFramesToExtract,
            ) { thumb: Bitmap?, index: Int ->
                log { "$logMsgRoot | received thumb (index: $index, bitmap: $thumb)" }
                // Null frames are dropped, so the list can end up shorter than the requested
                // count.
                thumb?.also {
                    videoThumbsBitmaps.add(it)
                }
            }

            log {
                "$logMsgRoot | ${
                    if (isActive) {
                        "all Frames extracted"
                    } else {
                        "job cancelled"
                    }
                }"
            }
        }
    }

    /**
     * Re-sending the URI already held by the player is ignored; a new URI cancels the previous
     * loading coroutine.
     */
    fun setVideoUri(uri: String) {
        val logMessageRoot = "setVideoUri(uri: $uri) | current: ${videoPlayerController.videoUri}"

        if (videoPlayerController.videoUri == uri) {
            log {
                logMessageRoot + " aborted since provided uri ($uri) is equal to applied"
            }
            return
        }

        log { "$logMessageRoot | START" }

        videoUriSetterJob?.cancel()
        videoUriSetterJob?.also {
            log { "cancelled videoUriSetterJob" }
        }
        videoUriSetterJob = viewModelScope.launch {
            // The duration is stored even when null (as 0) before the checks, so the derived
            // widths always reflect the latest load attempt.
            videoPlayerController.setUri(uri).also {
                setVideoDurationMs(it)

                if (it == null) {
                    log {
                        "$logMessageRoot duration is null, " +
                            "there is no video to extract Thumbs from"
                    }
                    return@launch
                } else if (it <= 0L) {
                    log { "$logMessageRoot duration is invalid" }
                    onInvalidDuration()
                    return@launch
                }

                log {
                    "$logMessageRoot | exoPlayer is ready, duration: $it | " +
                        "isActive: $isActive, proceeding to populateVideoThumbsBitmaps"
                }
                populateVideoThumbsBitmaps(uri, it)
            }
        }
    }

    /**
     * Recomputed on each read from the two derived times.
     */
    val selectionDurationMs get() = requestedEndTimeMs - requestedStartTimeMs

    fun _setTrimLeftHandleOffsetX(
        value: Float,
        preservingSelectionDurationIfSuitable: Boolean,
    ) {
        // Captured before the move so the previous selection length can be reapplied to the other
        // handle.
        val selectionDurationMsOnStart = selectionDurationMs
        val coercedValue = value.coerceIn(minTrimLeftHandleOffsetX, maxTrimLeftHandleOffsetX)

        val logMsgRoot =
            "setTrimLeftHandleOffsetX(value: $value, " +
                "preservingSelectionDurationIfSuitable: $preservingSelectionDurationIfSuitable" +
                ") | selectionDurationMsOnStart: $selectionDurationMsOnStart" +
                ", coercedValue: $coercedValue"
        log {
            "$logMsgRoot | START | current: $trimLeftHandleOffsetX | " +
                "minTrimLeftHandleOffsetX: $minTrimLeftHandleOffsetX, " +
                "maxTrimLeftHandleOffsetX: $maxTrimLeftHandleOffsetX"
        }

        trimLeftHandleOffsetX = coercedValue

        // If the new start is past the playhead, the player is moved up to the start so that
        // playback stays inside the selection.
        if (requestedStartTimeMs > videoPositionTimeMs) {
            getVideoTimeMsFromTrimControlsViewOffsetX(trimLeftHandleOffsetX).also {
                log {
                    "$logMsgRoot | requestedStartTimeMs ($requestedStartTimeMs) > " +
                        "videoPositionTimeMs ($videoPositionTimeMs), " +
                        "calling seekTo(timeMs = $it)"
                }
                seekTo(it)
            }
        }

        // Re-places the right handle at start + old duration. The right setter clamps it to its
        // own bounds, so the length survives only if it fits. It is called with preservation off
        // so the two setters don't call each other endlessly. Example: moving the left handle from
        // 0 to 300 px (10000 ms) asks for 40000 ms = 1200 px, which is clamped to 900 px (30000
        // ms).
        if (preservingSelectionDurationIfSuitable && selectionDurationMsOnStart > 0) {
            getTrimControlsOffsetXFromTimeMs(requestedStartTimeMs.toFloat() + selectionDurationMsOnStart).also {
                log {
                    "$logMsgRoot | preservingSelectionDurationIfSuitable, " +
                        "calling setTrimRightHandleOffsetX(value = $it, ...)"
                }
                _setTrimRightHandleOffsetX(it, preservingSelectionDurationIfSuitable = false)
            }
        }
    }

    fun _setTrimRightHandleOffsetX(
        value: Float,
        preservingSelectionDurationIfSuitable: Boolean,
    ) {
        // Same pattern as the left handle, mirrored: capture the old length, clamp, then seek back
        // if the playhead is now past the end.
        val selectionDurationMsOnStart = selectionDurationMs
        val coercedValue = value.coerceIn(minTrimRightHandleOffsetX, maxTrimRightHandleOffsetX)

        val logMsgRoot =
            "setTrimRightHandleOffsetX(value: $value, " +
                "preservingSelectionDurationIfSuitable: $preservingSelectionDurationIfSuitable" +
                ") | selectionDurationMsOnStart: $selectionDurationMsOnStart" +
                ", coercedValue: $coercedValue"
        log {
            "$logMsgRoot | START | current: $trimRightHandleOffsetX | " +
                "minTrimRightHandleOffsetX: $minTrimRightHandleOffsetX, " +
                "maxTrimRightHandleOffsetX: $maxTrimRightHandleOffsetX"
        }

        trimRightHandleOffsetX = coercedValue

        if (requestedEndTimeMs < videoPositionTimeMs) {
            getVideoTimeMsFromTrimControlsViewOffsetX(trimRightHandleOffsetX).also {
                log {
                    "$logMsgRoot | requestedEndTimeMs ($requestedEndTimeMs) > " +
                        "videoPositionTimeMs ($videoPositionTimeMs), " +
                        "calling seekTo(timeMs = $it)"
                }
                seekTo(it)
            }
        }

        // Re-places the left handle at end − old duration with preservation off; the left setter's
        // clamp decides whether the full length can be kept.
        if (preservingSelectionDurationIfSuitable && selectionDurationMsOnStart > 0) {
            getTrimControlsOffsetXFromTimeMs(requestedEndTimeMs.toFloat() - selectionDurationMsOnStart).also {
                log {
                    "$logMsgRoot | preservingSelectionDurationIfSuitable, " +
                        "calling setTrimLeftHandleOffsetX(value = $it, ...)"
                }
                _setTrimLeftHandleOffsetX(it, preservingSelectionDurationIfSuitable = false)
            }
        }
    }

    /**
     * Re-clamps the left handle whenever its bounds change, for example when the strip scrolls or
     * the right handle moves. The flow reads properties declared above, and since initialisers run
     * in declaration order, these jobs are kept last.
     */
    private val trimLeftHandleOffsetBoundsChangeListenerJob =
        viewModelScope.launch {
            snapshotFlow { minTrimLeftHandleOffsetX to maxTrimLeftHandleOffsetX }
                .cancellable()
                .distinctUntilChanged()
                .collectLatest { (minOffsetX, maxOffsetX) ->
                    val logMsgRoot =
                        "collected latest min/maxTrimLeftHandleOffsetX({ minOffsetX: $minOffsetX, " +
                            "maxOffsetX: $maxOffsetX }) trimLeftHandleOffsetX: $trimLeftHandleOffsetX"
                    // coerceIn cannot clamp into an empty range, so an inverted pair is skipped
                    // until a later emission.
                    if (minOffsetX > maxOffsetX) {
                        log {
                            "$logMsgRoot | aborting since minOffsetX > maxOffsetX"
                        }
                        return@collectLatest
                    }
                    log {
                        logMsgRoot
                    }
                    // A handle beyond the new maximum is pulled back with the old length
                    // preserved, which shifts the right handle along with it.
                    if (trimLeftHandleOffsetX > maxOffsetX) {
                        _setTrimLeftHandleOffsetX(
                            maxOffsetX,
                            preservingSelectionDurationIfSuitable = true,
                        )
                    } else if (trimLeftHandleOffsetX == 0f || trimLeftHandleOffsetX < minOffsetX) {
                        _setTrimLeftHandleOffsetX(
                            minOffsetX,
                            preservingSelectionDurationIfSuitable =
                            !(
                                trimLeftHandleOffsetX ==
                                    trimRightHandleOffsetX
                                ),
                        )
                    }
                }
        }

    /**
     * Mirror of the left listener for the right handle's bounds.
     */
    private val trimRightHandleOffsetBoundsChangeListenerJob =
        viewModelScope.launch {
            snapshotFlow { minTrimRightHandleOffsetX to maxTrimRightHandleOffsetX }
                .cancellable()
                .distinctUntilChanged()
                .collectLatest { (minOffsetX, maxOffsetX) ->
                    val logMsgRoot =
                        "collected latest min/maxTrimRightHandleOffsetX({ minOffsetX: $minOffsetX, " +
                            "maxOffsetX: $maxOffsetX }), trimRightHandleOffsetX: $trimRightHandleOffsetX"
                    if (minOffsetX > maxOffsetX) {
                        log {
                            "$logMsgRoot | aborting since minOffsetX > maxOffsetX"
                        }
                        return@collectLatest
                    }
                    log {
                        logMsgRoot
                    }
                    // Treats 0 as the unset initial value, so the handle jumps to the window's
                    // right edge once the container size is known, e.g. from 0 to 900 px.
                    if (trimRightHandleOffsetX == 0f || trimRightHandleOffsetX > maxOffsetX) {
                        _setTrimRightHandleOffsetX(
                            maxOffsetX,
                            preservingSelectionDurationIfSuitable =
                            !(
                                trimLeftHandleOffsetX ==
                                    trimRightHandleOffsetX
                                ),
                        )
                    } else if (trimRightHandleOffsetX < minOffsetX) {
                        _setTrimRightHandleOffsetX(
                            minOffsetX,
                            preservingSelectionDurationIfSuitable = true,
                        )
                    }
                }
        }

    /**
     * Releases the player, cancels both deferreds so any waiting extraction stops, cancels all
     * jobs and drops the bitmaps.
     */
    override fun onCleared() {
        log { "onCleared()" }
        super.onCleared()
        videoPlayerController.onDispose()

        wasContainerSizeSet.cancel()
        wasDensitySet.cancel()

        videoUriSetterJob?.cancel()
        videoThumbsBitmaps.clear()
        thumbsExtractorJob?.cancel()

        trimLeftHandleOffsetBoundsChangeListenerJob.cancel()
        trimRightHandleOffsetBoundsChangeListenerJob.cancel()
    }

    /**
     * ViewModel.onCleared is protected, so this public method gives the host a way to run the same
     * teardown.
     */
    fun onDispose() {
        onCleared()
    }

    companion object {
        /**
         * Throws if read without a provider, so composables must be wrapped in a provider that
         * supplies this view model.
         */
        val local =
            staticCompositionLocalOf<VideoTrimmerViewModel> {
                error(
                    "CompositionLocal of VideoTrimmerViewModel is not present",
                )
            }

        val log = LogFactory("VideoTrimmerViewModel")
    }
}
