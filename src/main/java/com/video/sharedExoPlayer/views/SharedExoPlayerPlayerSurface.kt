/*
 * Shows an ExoPlayer in Compose by hosting a custom Android player view through AndroidView, and
 * ties playback to the React Native host lifecycle. A DisposableEffect registers a lifecycle
 * listener that pauses a playing player when the host pauses. On resume it restarts the player
 * only if that host pause is what stopped it, with the two callbacks sharing a remembered flag.
 * The factory builds and configures the view once per inflate mode, and the update block reapplies
 * player, resize mode and subtitles on each recomposition.
 */
package com.video.sharedExoPlayer.views

import android.os.Build
import android.view.LayoutInflater
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactContext
import com.video.R
import com.video.sharedExoPlayer.helpers.SharedExoPlayerLogFactory

/**
 * Formats only width and height for log messages, so a 1920x1080 size becomes "{ width: 1920,
 * height: 1080 }".
 */
fun VideoSize.toLoggable(): String {
    return "{ width: $width, height: $height }"
}

@Composable
fun SharedExoPlayerPlayerSurface(
    inflateView: Boolean,
    player: ExoPlayer,
    modifier: Modifier = Modifier,
    resizeMode: @AspectRatioFrameLayout.ResizeMode Int,
    subtitleParams: SharedExoPlayerSubtitlesParams,
    size: VideoSize?,
    holderReactId: String
) {
    // Keyed on holderReactId, so the logger is rebuilt only when the view id changes and every
    // message carries that id.
    val debugLog = remember(holderReactId) { SharedExoPlayerLogFactory("PlayerSurface", "(viewId: $holderReactId)") }
    // Remembered without a key, so it survives recompositions and player changes. It is set only
    // when the listener pauses a playing player, so a pause the user chose is not undone on
    // resume.
    val isPausedByHostPause = remember {
        mutableStateOf(false)
    }

    // listen for host lifecycle events, pause/resume accordingly
    val context = LocalContext.current as ReactContext
    // Keyed on the player, so the listener is re-added only when the player changes and removed
    // on dispose rather than piling up across recompositions.
    DisposableEffect(player) {

        val lifecycleListener = object : LifecycleEventListener {
            override fun onHostResume() {
                debugLog {
                    "lifecycleListener onHostResume ${
                        if (isPausedByHostPause.value) {
                            "was pausedByHostPause, requesting play"
                        } else {
                            ""
                        }
                    }"
                }

                // Plays only when the pause came from the host, then clears the flag in every
                // case, so a second resume does nothing.
                if (isPausedByHostPause.value) {
                    player.play()
                }
                isPausedByHostPause.value = false
            }

            override fun onHostPause() {
                debugLog {
                    "lifecycleListener onHostPause ${
                        if (player.playWhenReady) {
                            "pausing player"
                        } else {
                            ""
                        }
                    }"
                }

                // A player that was already paused (playWhenReady false) leaves the flag false, so
                // it stays paused after the host resumes.
                if (player.playWhenReady) {
                    isPausedByHostPause.value = true
                    player.pause()
                }
            }

            override fun onHostDestroy() {
                debugLog {
                    "lifecycleListener onHostDestroy"
                }
            }
        }

        debugLog {
            "lifecycleListener adding"
        }

        // Runs when the effect enters composition and again whenever the player changes, after
        // onDispose has removed the previous listener.
        context.addLifecycleEventListener(lifecycleListener)

        onDispose {
            debugLog {
                "lifecycleListener removing"
            }
            // Removes the exact instance added above, so only one listener per surface is
            // registered at a time.
            context.removeLifecycleEventListener(lifecycleListener)
        }
    }

    // recreate the view when the inflate mode changes
    key(inflateView) {
        // The factory runs once per key value. Later changes to resizeMode, subtitleParams, size
        // or player reach the view only through update below.
        AndroidView(factory = { context ->
            // inflated from layout on Android 14 or when requested
            val exoPlayerView: SharedExoPlayerPlayerSurfaceInternal = if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) || inflateView) {

                // Chosen on API 34 regardless of inflateView. With a null parent, the layout
                // root's XML layout params are not applied.
                LayoutInflater.from(context).inflate(
                    R.layout.shared_exo_player_player_surface_internal,
                    null
                ) as SharedExoPlayerPlayerSurfaceInternal
            } else {
                SharedExoPlayerPlayerSurfaceInternal(context)
            }

            exoPlayerView.setEnableComposeSurfaceSyncWorkaround(true)
            exoPlayerView.clipToOutline = true
            exoPlayerView.useController = false
            exoPlayerView.keepScreenOn = true
            exoPlayerView.player = player

            // Setup custom logging for the view, given the viewId
            exoPlayerView.setDebugLog(
                SharedExoPlayerLogFactory(
                    "PlayerViewInternal",
                    "(viewId: $holderReactId)"
                )
            )

            // Apply resize mode
            exoPlayerView.applyResizeMode(resizeMode)

            // Apply subtitles params
            exoPlayerView.applySubtitlesParams(
                subtitleParams,
                size
            )

            exoPlayerView
        },
            modifier = modifier,
            onReset = {
            },
            update = { view ->
                debugLog { "AndroidView.update" }

                view.player = player

                // Apply resize mode
                view.applyResizeMode(resizeMode)

                // Apply subtitles params
                view.applySubtitlesParams(
                    subtitleParams,
                    size
                )
            })
    }
}
