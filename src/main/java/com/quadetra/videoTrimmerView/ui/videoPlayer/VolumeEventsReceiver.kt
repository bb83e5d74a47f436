/*
 * Turns two system broadcasts into callbacks. createAndRegister builds the receiver, registers it
 * with a filter for the volume and ringer actions and hands it back; onReceive routes each
 * matching intent to one callback, and unregister removes it from the same context it was
 * registered with. The caller keeps the returned instance to unregister it later, and the
 * controller holds at most one at a time.
 */
package com.quadetra.videoTrimmerView.ui.videoPlayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.core.content.ContextCompat
import com.quadetra.videoTrimmerView.utils.LogFactory

/**
 * Reports volume key changes (the new volume of the changed stream, as a percentage of its
 * maximum) and ringer mode changes, from the system broadcasts, until unregister.
 */
class VolumeEventsReceiver private constructor(
    private val context: Context,
    private val onVolumeChanged: (percentage: Int, maxVolume: Int) -> Unit,
    private val onRingerModeChanged: (ringerMode: Int) -> Unit,
) : BroadcastReceiver() {
    private val log = LogFactory("VolumeEventsReceiver")

    override fun onReceive(context: Context, intent: Intent) {
        log { "onReceive(action: ${intent.action})" }
        when (intent.action) {
            VOLUME_CHANGED_ACTION -> {
                // A missing stream type defaults to STREAM_MUSIC, and a missing volume to 0.
                val streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, AudioManager.STREAM_MUSIC)
                val volume = intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, 0)
                val maxVolume = (context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)
                    ?.getStreamMaxVolume(streamType) ?: 0
                // Integer division rounds down: volume 7 of max 15 gives 700 / 15 = 46. A max of
                // 0, when no AudioManager is found, reports 0 instead of dividing by zero.
                onVolumeChanged(if (maxVolume > 0) volume * 100 / maxVolume else 0, maxVolume)
            }
            AudioManager.RINGER_MODE_CHANGED_ACTION -> onRingerModeChanged(
                intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL)
            )
        }
    }

    fun unregister() {
        log { "unregister()" }
        // Uses the context given to createAndRegister; unregistering a receiver that is no longer
        // registered makes Android throw IllegalArgumentException.
        context.unregisterReceiver(this)
    }

    companion object {
        // Sent by the system on volume key presses; not public in the SDK.
        private const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
        private const val EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"
        private const val EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE"

        fun createAndRegister(
            context: Context,
            onVolumeChanged: (percentage: Int, maxVolume: Int) -> Unit,
            onRingerModeChanged: (ringerMode: Int) -> Unit,
        ): VolumeEventsReceiver {
            val receiver = VolumeEventsReceiver(context, onVolumeChanged, onRingerModeChanged)
            val filter = IntentFilter().apply {
                addAction(VOLUME_CHANGED_ACTION)
                addAction(AudioManager.RINGER_MODE_CHANGED_ACTION)
            }
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from the system and this app.
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            return receiver
        }
    }
}
