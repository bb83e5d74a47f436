package com.video.sharedExoPlayer

import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.media3.exoplayer.source.preload.TargetPreloadStatusControl

// Preload control item for the player preload manager
internal class DefaultPreloadControl : TargetPreloadStatusControl<Int> {
    /**
     * The Int type argument must match the ranking data the preload manager is built with.
     */
    override fun getTargetPreloadStatus(rankingData: Int):
            TargetPreloadStatusControl.PreloadStatus {
        // Same target status (stage 2, value 500) for every item, whatever its ranking.
        return DefaultPreloadManager.Status(2, 500L)
    }
}
