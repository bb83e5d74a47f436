/*
 * Holds one on/off flag per player event and forwards an event to JavaScript only when its flag is
 * set. All flags start off, so JS must enable an event through its setter before emit calls
 * deliver it; earlier emits are dropped without notice. Each emit method checks its flag, builds
 * the event's arguments and passes them to emitEventToJs. That method reads the view id from the
 * parent view model and dispatches through its React context. Player values such as position and
 * duration are read from the shared SharedExoPlayerViewModel.exoPlayer at the moment of emission,
 * not cached here.
 */
package com.video.sharedExoPlayer.viewModel

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.video.sharedExoPlayer.helpers.SharedExoPlayerEventName
import com.video.sharedExoPlayer.helpers.SharedExoPlayerLogFactory
import com.video.sharedExoPlayer.helpers.emitSharedExoPlayerEventToJs

class SharedExoPlayerViewEventsEmitter(private val parentViewModel: SharedExoPlayerViewModel) {
    //region emit events to Js state
    private var isVideoIsBufferingChangedEventEmissionToJsEnabled = false
    private var isVideoLoadedEventEmissionToJsEnabled = false
    private var isVideoErrorEventEmissionToJsEnabled = false
    private var isVideoIsPlayingChangedEventEmissionToJsEnabled = false
    private var isVideoProgressEventEmissionToJsEnabled = false
    private var isVideoDidPlayToEndEventEmissionToJsEnabled = false
    private var isVideoDidResetEventEmissionToJsEnabled = false
    //endregion

    private val debugLog = SharedExoPlayerLogFactory(
        "ViewEventsEmitter", "(reactId: not set yet)"
    )

    //region emit events to JS functions
    private fun emitEventToJs(
        name: SharedExoPlayerEventName, argumentsMaker: (WritableMap.() -> Unit)? = null
    ) {
        // A null maker yields null arguments, so payload-free events reach JS with no map;
        // otherwise the maker fills a fresh map.
        val arguments = argumentsMaker?.let { Arguments.createMap().apply(it) }
        debugLog {
            "sendEventToReact(name: $name) | viewId: ${parentViewModel.getViewId()}, arguments: $arguments"
        }
        // Running inside the parent's React context makes it the receiver of the extension call.
        // The view id is read on every call, so the event goes to whichever id the view model
        // holds at that moment.
        with(parentViewModel.reactContext) {
            emitSharedExoPlayerEventToJs(
                viewId = parentViewModel.getViewId(),
                eventName = name,
                eventArguments = arguments
            )
        }
    }

    fun setIsVideoIsBufferingChangedEventEmissionToJsEnabled(value: Boolean) {
        debugLog { "setIsVideoIsBufferingChangedEventEmissionToJsEnabled(value: $value)" }
        isVideoIsBufferingChangedEventEmissionToJsEnabled = value
    }

    fun emitVideoIsBufferingChangedEventToJs(isBuffering: Boolean) {
        debugLog {
            "emitVideoIsBufferingChangedEventToJs(isBuffering: $isBuffering) | isVideoIsBufferingChangedEventEmissionToJsEnabled: $isVideoIsBufferingChangedEventEmissionToJsEnabled"
        }
        // Returning early means a disabled event is neither built nor sent; only the debug log
        // records the attempt.
        if (!isVideoIsBufferingChangedEventEmissionToJsEnabled) return
        emitEventToJs(SharedExoPlayerEventName.ON_VIDEO_IS_BUFFERING_CHANGED) {
            putBoolean("isBuffering", isBuffering)
        }
    }

    fun setIsVideoLoadedEventEmissionToJsEnabled(value: Boolean) {
        debugLog { "setIsVideoLoadedEventEmissionToJsEnabled(value: $value)" }
        isVideoLoadedEventEmissionToJsEnabled = value
    }

    fun emitVideoLoadedEventToJs() {
        debugLog {
            "emitVideoLoadedEventToJs() | isVideoLoadedEventEmissionToJsEnabled: $isVideoLoadedEventEmissionToJsEnabled"
        }
        if (!isVideoLoadedEventEmissionToJsEnabled) return
        emitEventToJs(SharedExoPlayerEventName.ON_VIDEO_LOADED) {
            // The Long duration is sent through putDouble and is read from the shared player at
            // emit time, so it reflects whatever media is loaded then.
            putDouble("videoDurationMs", SharedExoPlayerViewModel.exoPlayer.duration.toDouble())
        }
    }

    fun setIsVideoErrorEventEmissionToJsEnabled(value: Boolean) {
        debugLog { "setIsVideoErrorEventEmissionToJsEnabled(value: $value)" }
        isVideoErrorEventEmissionToJsEnabled = value
    }

    fun emitVideoErrorEventToJs() {
        debugLog {
            "emitVideoErrorEventToJs() | isVideoErrorEventEmissionToJsEnabled: $isVideoErrorEventEmissionToJsEnabled"
        }
        if (!isVideoErrorEventEmissionToJsEnabled) return
        // Sent with no arguments, so JS receives only the event name for this view.
        emitEventToJs(SharedExoPlayerEventName.ON_VIDEO_ERROR)
    }

    fun setIsVideoIsPlayingChangedEventEmissionToJsEnabled(value: Boolean) {
        debugLog { "setIsVideoIsPlayingChangedEventEmissionToJsEnabled(value: $value)" }
        isVideoIsPlayingChangedEventEmissionToJsEnabled = value
    }

    fun emitOnVideoIsPlayingChangedEventToJs(isPlaying: Boolean) {
        debugLog {
            "emitOnVideoIsPlayingChangedEventToJs(isPlaying: $isPlaying) | isVideoIsPlayingChangedEventEmissionToJsEnabled: $isVideoIsPlayingChangedEventEmissionToJsEnabled"
        }
        if (!isVideoIsPlayingChangedEventEmissionToJsEnabled) return
        emitEventToJs(SharedExoPlayerEventName.ON_VIDEO_IS_PLAYING_CHANGED) {
            putBoolean("isPlaying", isPlaying)
        }
    }

    fun setIsVideoProgressEventEmissionToJsEnabled(value: Boolean) {
        debugLog { "setIsVideoProgressEventEmissionToJsEnabled(value: $value)" }
        isVideoProgressEventEmissionToJsEnabled = value
    }

    fun emitVideoProgressEventToJs() {
        debugLog {
            "emitVideoProgressEventToJs() | isVideoProgressEventEmissionToJsEnabled: $isVideoProgressEventEmissionToJsEnabled"
        }
        if (!isVideoProgressEventEmissionToJsEnabled) return
        emitEventToJs(SharedExoPlayerEventName.ON_VIDEO_PROGRESS) {
            // All three values are taken from the shared player at emit time.
            putDouble("currentTimeMs", SharedExoPlayerViewModel.exoPlayer.currentPosition.toDouble())
            putDouble("videoDurationMs", SharedExoPlayerViewModel.exoPlayer.duration.toDouble())
            // Remaining time is the requested end minus the current position: an end of 30000 and
            // a position of 12500 give 17500. Once the position passes the end, the value is
            // negative.
            putDouble(
                "msTillRequestedEndTime",
                (parentViewModel.getRequestedEndTimeMs() - SharedExoPlayerViewModel.exoPlayer.currentPosition).toDouble()
            )
        }
    }

    fun setIsVideoDidPlayToEndEventEmissionToJsEnabled(value: Boolean) {
        debugLog { "setIsVideoDidPlayToEndEventEmissionToJsEnabled(value: $value)" }
        isVideoDidPlayToEndEventEmissionToJsEnabled = value
    }

    fun emitVideoDidPlayToEndEventToJs() {
        debugLog {
            "emitVideoDidPlayToEndEventToJs() | isVideoDidPlayToEndEventEmissionToJsEnabled: $isVideoDidPlayToEndEventEmissionToJsEnabled"
        }
        if (!isVideoDidPlayToEndEventEmissionToJsEnabled) return
        // Sent with no payload, so JS receives only the event name.
        emitEventToJs(SharedExoPlayerEventName.ON_VIDEO_DID_PLAY_TO_END)
    }

    fun setIsVideoDidResetEventEmissionToJsEnabled(value: Boolean) {
        debugLog { "setIsVideoDidResetEventEmissionToJsEnabled(value: $value" }
        isVideoDidResetEventEmissionToJsEnabled = value
    }

    fun emitVideoDidResetEventToJs() {
        debugLog {
            "emitVideoDidResetEventToJs() | isVideoDidResetEventEmissionToJsEnabled: $isVideoDidResetEventEmissionToJsEnabled"
        }
        if (!isVideoDidResetEventEmissionToJsEnabled) return
        // Sent with no payload, like the play-to-end event.
        emitEventToJs(SharedExoPlayerEventName.ON_VIDEO_DID_RESET)
    }
    //endregion
}
