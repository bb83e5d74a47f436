/*
 * Builds an ExoPlayer that plays on the main looper and loads media through the shared cache from
 * SharedExoPlayerMediaCache. Every instance creates its own player but reuses the one cache.
 * getMediaSource builds sources with the same factory the player uses.
 */
package com.video.sharedExoPlayer

import android.content.Context
import android.os.Looper
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import com.video.sharedExoPlayer.helpers.SharedExoPlayerLogFactory

class SharedExoPlayerMediaManager(context: Context) {
    private val debugLog = SharedExoPlayerLogFactory("MediaManager")

    private val audioAttributes = AudioAttributes.Builder()
        .setUsage(C.USAGE_MEDIA)
        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
        .build()

    // TODO: Add from cash or from network.
    private val cache = SharedExoPlayerMediaCache.init(context)

    private val renderersFactory = DefaultRenderersFactory(context)
        .forceEnableMediaCodecAsynchronousQueueing()
        .setEnableDecoderFallback(true)// TODO: Statistic about mediacodec play

    /**
     * Min and max buffer are both 25 s, so loading aims at a fixed 25 s ahead. Playback starts,
     * and resumes after a stall, once 500 ms is buffered.
     */
    private val loadControl = DefaultLoadControl.Builder()
        .setBufferDurationsMs(
            /* minBufferMs= */ 25000,
            /* maxBufferMs= */ 25000,
            /* bufferForPlaybackMs= */ BUFFER_FOR_PLAYBACK_MS,
            /* bufferForPlaybackAfterRebufferMs= */ BUFFER_FOR_PLAYBACK_MS
        )
        .build()

    val exoPlayer = ExoPlayer.Builder(context)
        .setLooper(Looper.getMainLooper())
        .setAudioAttributes(audioAttributes, /* handleAudioFocus= */ false)
        .setMediaSourceFactory(cache.mediaSourceFactory)
        .setRenderersFactory(renderersFactory)
        .setLoadControl(loadControl)
        .build()

    fun getMediaSource(uri: String): MediaSource =
        cache.mediaSourceFactory.createMediaSource(MediaItem.fromUri(uri))
}
