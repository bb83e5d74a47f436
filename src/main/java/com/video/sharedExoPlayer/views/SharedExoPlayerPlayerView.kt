/*
 * Registers a Player.Listener on the given ExoPlayer for as long as that player stays in
 * composition, passing first-frame events to the caller and keeping the latest video size in
 * Compose state. SharedExoPlayerPlayerSurface reads that state, so it recomposes each time the
 * player reports a new size. Changing the player instance disposes the old listener and registers
 * a fresh one.
 */
package com.video.sharedExoPlayer.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import com.video.sharedExoPlayer.helpers.SharedExoPlayerLogFactory

@OptIn(UnstableApi::class)
@Composable
fun SharedExoPlayerPlayerView(
    inflateView: Boolean,
    player: ExoPlayer,
    modifier: Modifier,
    holderReactId: String,
    resizeMode: Int,
    subtitleParams: SharedExoPlayerSubtitlesParams,
    onRenderedFirstFrame: () -> Unit,
    onDispose: () -> Unit
) {
    // remember has no key, so the logger keeps the holderReactId from the first composition even
    // if it changes later.
    val debugLog = remember {
        SharedExoPlayerLogFactory("PlayerView", "holderViewReactId: $holderReactId")
    }

    // Stays null until the player reports a size, so the surface first receives a null size.
    val videoSize = remember { mutableStateOf<VideoSize?>(null) }

    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()

                debugLog { "Player.Listener onRenderedFirstFrame" }

                onRenderedFirstFrame.invoke()
            }

            override fun onVideoSizeChanged(_videoSize: VideoSize) {
                super.onVideoSizeChanged(_videoSize)

                videoSize.value = _videoSize
            }

        }

        debugLog { "Player.Listener addListener" }

        player.addListener(listener)

        // Runs when the player key changes or this composable leaves composition; the caller's
        // onDispose fires before the listener is detached.
        onDispose {
            debugLog { "Player.Listener removeListener | onDispose" }
            onDispose()
            player.removeListener(listener)
        }
    }

    SharedExoPlayerPlayerSurface(
        inflateView = inflateView,
        player = player,
        modifier = modifier,
        resizeMode = resizeMode,
        subtitleParams = subtitleParams,
        size = videoSize.value,
        holderReactId = holderReactId
    )
}
