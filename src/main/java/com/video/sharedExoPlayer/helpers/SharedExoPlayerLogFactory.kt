/*
 * Builds debug loggers whose tag is SharedExoPlayer plus a subtag, and whose messages carry a
 * fixed prefix.
 */
package com.video.sharedExoPlayer.helpers

import android.util.Log

const val SHARED_EXO_PLAYER_BASE_LOG_TAG: String = "SharedExoPlayer"

fun SharedExoPlayerLogFactory(
    tag: String, messagePrefix: String = ""
): (() -> String) -> Unit {
    // The message lambda runs only when IS_DEBUG is true, so message strings are not built
    // otherwise.
    return { messageFactory ->
        if (IS_DEBUG) {
            Log.d("$SHARED_EXO_PLAYER_BASE_LOG_TAG.$tag", "$messagePrefix ${messageFactory()}")
        }
    }
}

private const val IS_DEBUG: Boolean = false
