/*
 * Exposes ZVideoView to React Native under the name EPlayerNative and forwards the source, play,
 * volume and resizeMode props to it. Each prop setter calls straight into the view. The view
 * stores the requested state, so props that arrive before the media is prepared still take effect
 * once it is.
 */
package com.video.eplayer

import android.net.Uri
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.newrelic.agent.android.instrumentation.LogInstrumentation

class EPlayerManager : SimpleViewManager<ZVideoView>() {
    override fun getName(): String {
        return REACT_PACKAGE
    }

    private var reactContext: ThemedReactContext? = null

    override fun createViewInstance(reactContext: ThemedReactContext): ZVideoView {
        this.reactContext = reactContext
        return ZVideoView(reactContext)
    }

    private var loop = true

    @ReactProp(name = SET_SOURCE)
    fun setSource(playerView: ZVideoView, source: String?) {
        // A null source leaves the current video in place. Otherwise the new URI is set and
        // playback is requested with looping, so a new source starts playing even if no play prop
        // is sent.
        source ?: return
        playerView.setVideoURI(Uri.parse(source))
        playerView.playSafe(loop)
    }

    @ReactProp(name = SET_PLAY, defaultBoolean = true)
    fun setPlay(playerView: ZVideoView, shouldPlay: Boolean) {
        LogInstrumentation.d("EPlayerNative", "setPlay: $shouldPlay")
        if (shouldPlay) playerView.playSafe(loop)
        else playerView.pauseSafe()
    }

    @ReactProp(name = SET_VOLUME, defaultFloat = 0f)
    fun setVolume(playerView: ZVideoView, volume: Float) {
        LogInstrumentation.d("EPlayerNative", "set volume: $volume")
        // The float prop is truncated to the int 0 to 100 scale that ZVideoView expects, so 42.9
        // becomes 42.
        playerView.setVolume(volume.toInt())
    }

    @ReactProp(name = SET_RESIZE_MODE)
    fun setResizeMode(playerView: ZVideoView, value: String?) {
        when (value) {
            "stretch" -> playerView.setResizeMode(ResizeMode.Stretch)
            "cover" -> playerView.setResizeMode(ResizeMode.Cover)
            "contain" -> playerView.setResizeMode(ResizeMode.Contain)
            else -> playerView.setResizeMode(ResizeMode.Cover)
        }
    }

    companion object {
        private const val SET_SOURCE = "source"
        private const val SET_PLAY = "play"
        private const val SET_VOLUME = "volume"
        private const val SET_RESIZE_MODE = "resizeMode"
        private const val REACT_PACKAGE = "EPlayerNative"
    }
}
