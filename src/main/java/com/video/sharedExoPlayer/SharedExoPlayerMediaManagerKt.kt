/*
 * Cache size, playback buffer and cache folder constants for the shared player.
 */
package com.video.sharedExoPlayer

internal const val MAX_CACHE_SIZE: Long = 256 * 1024 * 1024

internal const val BUFFER_FOR_PLAYBACK_MS: Int = 500

internal const val CACHE_DIR_NAME: String = "sharedExoPlayerMediaManagerCache"
