/*
 * Wraps the platform VideoView so callers can set volume, looping, play state and resize mode at
 * any time, before or after the media is prepared. Each setter stores its value in a field and
 * also applies it through callOnMP, which acts only once the prepared listener has captured the
 * MediaPlayer. On preparation the stored crop, volume, looping and play state are replayed onto
 * the player, and then the caller's own listener runs. Detaching from the window stops playback
 * and drops the player reference.
 */
package com.video.eplayer

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.VideoView
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import kotlin.math.ln
import kotlin.math.roundToInt

class ZVideoView : VideoView {
    private var _mediaPlayer: MediaPlayer? = null
    private var uri: Uri? = null
    /**
     * The last converted volume, kept so the prepared listener can apply it when setVolume ran
     * before preparation.
     */
    private var lateInitVolume: Float? = null
    private var loop: Boolean = false
    private var shouldPlay: Boolean = false
    private var resizeMode: ResizeMode = ResizeMode.Cover

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        // Audio focus requests can only be configured from API 26, and AUDIOFOCUS_NONE keeps
        // playback from requesting focus there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        }

        setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build()
        )

        // This calls super directly because this class overrides setOnPreparedListener to store
        // the caller's listener instead. That external listener runs last, after the stored state
        // has been applied.
        super.setOnPreparedListener { mp ->
            _mediaPlayer = mp
            setupCrop(mp)
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            lateInitVolume?.also { mp.setVolume(it, it) }
            mp.isLooping = loop
            if (shouldPlay) mp.start()
            println("\uD83D\uDE9C s${shouldPlay}.")
            originSetOnPreparedListener?.onPrepared(mp)
        }
    }

    private fun initSize(mp: MediaPlayer) {
        val ratio = mp.videoWidth.toFloat() / mp.videoHeight
        val width = this.width
        val height = (width / ratio).roundToInt()
        this.layoutParams = ViewGroup.LayoutParams(width, height)

        val reactContext = context as? ThemedReactContext ?: return
        reactContext.runOnNativeModulesQueueThread {
            val uim = reactContext.getNativeModule(UIManagerModule::class.java) ?: return@runOnNativeModulesQueueThread
            uim.updateNodeSize(this.id, width, height)
        }
    }

    private fun setupCrop(mp: MediaPlayer) {
        val ratio = mp.videoWidth.toFloat() / mp.videoHeight
        val viewRatio = this.width.toFloat() / this.height
        // The scales are reset first so factors from a previous mode never carry into the new one.
        scaleX = 1f
        scaleY = 1f
        when (resizeMode) {
            ResizeMode.Cover -> {
                // Example: a 16:9 video (1.78) in a square view gives r = 1.78, so the view is
                // stretched 1.78 times horizontally. A 9:16 video gives r = 0.56 and scaleY =
                // 1.78.
                val r = ratio / viewRatio
                if (r >= 1) scaleX = r
                else scaleY = 1 / r
            }

            ResizeMode.Stretch -> {
                // TODO: Fill properly
                val scaleX = this.width.toFloat() / mp.videoWidth.toFloat()
                val scaleY = this.height.toFloat() / mp.videoHeight.toFloat()
                if (scaleX >= 1) {
                    this.scaleX = scaleX
                } else {
                    this.scaleY = scaleY
                }
            }

            ResizeMode.Contain -> {
                // This mirrors Cover: a 16:9 video in a square view gives r = 1.78 and scaleY =
                // 0.56, which shrinks the view so the whole frame fits.
                val r = ratio / viewRatio
                if (r <= 1) scaleX = r
                else scaleY = 1 / r
            }
        }
        requestLayout()
    }

    fun setResizeMode(resizeMode: ResizeMode) {
        this.resizeMode = resizeMode
        this.callOnMP { setupCrop(this) }
    }

    fun playSafe(loop: Boolean = false) {
        this.loop = loop
        shouldPlay = true
        this.callOnMP { start() }
    }

    fun pauseSafe() {
        shouldPlay = false
        this.callOnMP { pause() }
    }

    override fun setVideoURI(uri: Uri?) {
        this.uri = uri
        super.setVideoURI(uri)
    }

    private var originSetOnPreparedListener: MediaPlayer.OnPreparedListener? = null
    override fun setOnPreparedListener(l: MediaPlayer.OnPreparedListener?) {
        originSetOnPreparedListener = l
    }

    fun mute(value: Boolean) = setVolume(if (value) 0 else 100)

    fun setVolume(value: Int) {
        // Convert the linear volume (0 - 100) scale to a logarithmic one
        // Logarithmic scale for audio: 1 - (log(100 - level) / log(100))
        val logVolume = (1 - (
                (if (100 - value > 0) ln((100 - value).toDouble()) else 0.0) / ln(100.0)
                )).toFloat()

        lateInitVolume = logVolume
        callOnMP { this.setVolume(logVolume, logVolume) }
    }

    override fun onDetachedFromWindow() {
        val uri = uri
        stopPlayback()
        this._mediaPlayer = null
        println("\uD83D\uDE9C Clean mediaPlayer $uri")
        super.onDetachedFromWindow()
    }

    /**
     * Runs the block on the captured player, and does nothing before preparation or after detach.
     * If the block throws, the reference is dropped and playback is stopped, so later calls do
     * nothing until the next preparation captures a player.
     */
    fun callOnMP(block: MediaPlayer.() -> Unit) {
        try {
            _mediaPlayer?.block()
        } catch (e: Exception) {
            _mediaPlayer = null
            println("\uD83D\uDE9C Catch error 0 ${this.uri}")
            stopPlayback()
            println("\uD83D\uDE9C Catch error 1 ${this.uri}")
        }
    }
}
