/*
 * Extends the Media3 PlayerView to set resize mode and subtitle behaviour for an attached
 * ExoPlayer. Each layout request also posts a re-measure and layout at the current bounds.
 * Subtitle settings first toggle text tracks through the player's DefaultTrackSelector, then style
 * the subtitle view and post padding computed from the laid-out size.
 */
package com.video.sharedExoPlayer.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import androidx.media3.common.C
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import kotlin.math.roundToInt

@OptIn(UnstableApi::class)
@SuppressLint("ViewConstructor")
internal class SharedExoPlayerPlayerSurfaceInternal: PlayerView {
    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * Because this is lateinit, calling applyResizeMode or applySubtitlesParams before setDebugLog
     * throws UninitializedPropertyAccessException; messages arrive as lambdas, so the logger
     * decides whether to build them.
     */
    private lateinit var debugLog: (() -> String) -> Unit

    fun setDebugLog(value: (() -> String) -> Unit) {
        this.debugLog = value
    }

    /**
     * Uses EXACTLY specs with the current width and height, so this view keeps its size while its
     * content is measured and placed again.
     */
    private val measureAndLayout = Runnable {
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }

    override fun requestLayout() {
        super.requestLayout()
        // Measure and lay out again with the current bounds once the request has been posted.
        post(measureAndLayout)
    }

    /**
     * Setting resizeMode alone only flags a layout; the overridden requestLayout makes the new
     * mode take effect at the current size.
     */
    fun applyResizeMode(newResizeMode: Int) {
        debugLog { "applyResizeMode(newResizeMode: $newResizeMode)" }

        resizeMode = newResizeMode
        requestLayout()
    }

    private fun applySubtitleViewPaddings(params: SharedExoPlayerSubtitlesParams, videoSize: VideoSize?) {
        // Posted so that width and height are read after pending layout; a zero size at that point
        // gives zero extra padding.
        post {
            debugLog {
                "applySubtitleViewPaddings(params: $params, videoSize: ${videoSize?.toLoggable()})" +
                        " | viewWidth: $width, viewHeight: $height"
            }

            val verticalPadding = videoSize
                ?.takeIf {
                    // Inside takeIf, bare width and height are the view's and it is the video; any
                    // zero dimension yields 0.0 instead of dividing by zero.
                    width != 0 && height != 0
                            && it.width != 0 && it.height != 0
                }
                ?.run {
                    // Inside run the receiver is the VideoSize, so bare width and height are the
                    // video's; the result is the video height scaled to the view width minus the
                    // view height, e.g. view 1000x500 and video 800x600 give 1000 / 1.333 = 750,
                    // minus 500 = 250, while a landscape video in a portrait view goes negative
                    // and is clamped to 0.
                    val videoAspectRatio = width.toDouble() / height.toDouble()
                    val viewAspectRatio = this@SharedExoPlayerPlayerSurfaceInternal.width.toDouble() / this@SharedExoPlayerPlayerSurfaceInternal.height.toDouble()

                    val scaledVideoHeightToFitView = this@SharedExoPlayerPlayerSurfaceInternal.width / videoAspectRatio
                    val scaledVideoHeightToFillView = this@SharedExoPlayerPlayerSurfaceInternal.width / viewAspectRatio

                    (scaledVideoHeightToFitView - scaledVideoHeightToFillView)
                }
                ?.coerceAtLeast(0.0)
                ?: 0.0

            // Bottom padding is bottomOffset plus that extra, e.g. 40 + 250 = 290 px;
            // horizontalOffset pads both sides.
            subtitleView?.setPadding(
                params.horizontalOffset, 0,
                params.horizontalOffset, (params.bottomOffset + verticalPadding).roundToInt()
            )
        }
    }

    fun applySubtitlesParams(params: SharedExoPlayerSubtitlesParams, videoSize: VideoSize?) {
        debugLog { "applySubtitlesParams(params: $params, videoSize: ${videoSize?.toLoggable()})" }

        // Only an ExoPlayer with a DefaultTrackSelector can toggle text tracks; otherwise the
        // method logs and returns before any styling.
        val trackSelector = (player as? ExoPlayer)?.trackSelector as? DefaultTrackSelector
        if (trackSelector == null) {
            LogInstrumentation.e("SharedExoPlayer", "setSubtitleParams aborted since couldn't get trackSelector")
            return
        }
        trackSelector.parameters = trackSelector
            .buildUponParameters()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !params.shouldShow)
            .build()

        subtitleView?.apply {
            setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)

            // The padding work is posted, so it runs after setStyle and after this method returns.
            applySubtitleViewPaddings(params, videoSize)
            setStyle(
                CaptionStyleCompat(
                    Color.WHITE, Color.TRANSPARENT,
                    Color.parseColor("#66000000"),
                    CaptionStyleCompat.EDGE_TYPE_OUTLINE, Color.TRANSPARENT,
                    Typeface.DEFAULT_BOLD
                )
            )
        }
    }
}
