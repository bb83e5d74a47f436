/*
 * Wraps one looping ExoPlayer for the previewed video. setMedia swaps the item and pauses; play
 * starts only when play is allowed, the lifecycle hasn't paused it and media is set; lifecycle
 * pause and resume track whether they stopped playback themselves. Compose reads playback through
 * the stateful* values, which a player listener and setMedia keep current.
 */
package com.valsatec.galleryViewModel

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.valsatec.utils.LogFactory

/**
 * The one player of the previewed video. Playing needs both the preview's permission (allowPlay)
 * and a resumed lifecycle; the stateful* values mirror the player for composition.
 */
class ExoPlayerController(context: Context) {
    private val log = LogFactory("ExoPlayerController")

    /**
     * Built on creation, so constructing the controller allocates the player; release frees it.
     */
    val player: ExoPlayer = ExoPlayer.Builder(context).build().apply {
        repeatMode = Player.REPEAT_MODE_ONE
        addListener(object : Player.Listener {
            // Mirrors every playWhenReady change, whether made by this class or by the player,
            // into Compose state.
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                statefulPlayWhenReady = playWhenReady
            }
        })
    }

    private var mediaUri: Uri? = null
    private var playAllowed by mutableStateOf(false)
    private var pausedByLifecycle by mutableStateOf(false)
    private var muted by mutableStateOf(false)

    var statefulHasMedia by mutableStateOf(false)
        private set
    var statefulPlayWhenReady by mutableStateOf(false)
        private set

    /**
     * Null clears the player. The same uri again keeps the playback position.
     */
    fun setMedia(uri: Uri?) {
        log { "setMedia(uri: $uri) | current: $mediaUri" }
        if (uri == mediaUri) return
        mediaUri = uri
        // A new item never starts by itself; play must be called again.
        player.playWhenReady = false
        if (uri == null) {
            player.clearMediaItems()
        } else {
            player.setMediaItem(MediaItem.fromUri(uri))
            player.prepare()
        }
        statefulHasMedia = uri != null
    }

    fun allowPlay() {
        playAllowed = true
    }

    fun disallowPlay() {
        playAllowed = false
        // Pauses now and blocks play until allowPlay.
        player.playWhenReady = false
    }

    fun play() {
        if (!playAllowed || pausedByLifecycle || !statefulHasMedia) return
        player.playWhenReady = true
    }

    fun togglePlayPause() {
        // When paused, play's conditions still apply, so a toggle may do nothing.
        if (player.playWhenReady) player.playWhenReady = false else play()
    }

    fun toggleMute() {
        muted = !muted
        player.volume = if (muted) 0f else 1f
    }

    fun isMuted() = muted

    fun isPlayAllowed() = playAllowed

    fun isPausedByLifecycle() = pausedByLifecycle

    /**
     * A pause by the lifecycle is undone by the next resume, a pause by the user is not.
     */
    fun onLifecyclePause() {
        if (player.playWhenReady) {
            pausedByLifecycle = true
            player.playWhenReady = false
        }
    }

    fun onLifecycleResume() {
        if (pausedByLifecycle) {
            pausedByLifecycle = false
            // Still goes through play's checks, so a disallowed or empty player stays paused.
            play()
        }
    }

    fun release() {
        // The player can't be used afterwards.
        player.release()
    }
}
