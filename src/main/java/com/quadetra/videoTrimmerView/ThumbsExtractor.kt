/*
 * Pulls evenly spaced, downscaled preview frames out of a video on the IO dispatcher and hands
 * each to a callback as soon as it is decoded. extractThumbs opens one MediaMetadataRetriever for
 * the whole run, reads the duration, then calls extractThumb once per index with that retriever,
 * releasing it in finally even on failure or cancellation.
 */
package com.quadetra.videoTrimmerView

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.quadetra.videoTrimmerView.utils.LogFactory
import com.quadetra.videoTrimmerView.utils.warnIfOnMainThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal object ThumbsExtractor {
    private val log = LogFactory("ThumbsExtractor")

    /**
     * Frames are requested at three pixels per dp: 3 × 50 = 150 px high and 3 × 28.125 = 84.375 px
     * wide, which toInt truncates to 84.
     */
    private const val DENSITY_MULTIPLIER = 3
    private const val THUMB_HEIGHT_IN_PX = DENSITY_MULTIPLIER * StyleConsts.THUMB_HEIGHT_IN_DP
    private const val THUMB_WIDTH_IN_PX = DENSITY_MULTIPLIER * StyleConsts.THUMB_WIDTH_IN_DP

    private suspend fun extractThumb(
            metadataRetriever: MediaMetadataRetriever,
            frameTime: Long
    ): Bitmap? {
        return withContext(Dispatchers.IO) {
            warnIfOnMainThread("extractThumb")

            val logDescriptor = "extractThumb(..., frameTime: $frameTime)"

            // After cancellation the frame is skipped and null is returned, yet the loop still
            // reports null for each remaining index.
            if (!isActive) {
                log { "$logDescriptor | Job is not active, returning null" }
                return@withContext null
            }

            val start = System.currentTimeMillis()
            log { logDescriptor }

            // OPTION_CLOSEST_SYNC takes the sync frame nearest frameTime, so a thumb can come from
            // a slightly different time than requested.
            val bitmap =
                    metadataRetriever.getScaledFrameAtTime(
                            frameTime,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                            THUMB_WIDTH_IN_PX.toInt(),
                            THUMB_HEIGHT_IN_PX
                    )

            log { "$logDescriptor | time (ms) taken: ${System.currentTimeMillis() - start}, result: $bitmap" }

            return@withContext bitmap
        }
    }

    suspend fun extractThumbs(
            videoUri: String,
            thumbsAmount: Int = 15,
            onBitmapMaybeReady: (bitmap: Bitmap?, index: Int) -> Unit
    ) =
            withContext(Dispatchers.IO) {
                val start = System.currentTimeMillis()

                warnIfOnMainThread("extractThumbs")

                val logDescriptor = "extractThumbs(videoUri: $videoUri, thumbsAmount: $thumbsAmount, ...) | isActive: $isActive"
                log { logDescriptor }
                val metadataRetriever = MediaMetadataRetriever()
                try {
                    metadataRetriever.setDataSource(videoUri)

                    // duration metadata is in milliseconds, frame times are in microseconds
                    val videoDuration =
                            (metadataRetriever
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                    ?.toLongOrNull() ?: 0L) * 1000

                    // thumbsAmount must be positive, since zero makes this division throw.
                    // Example: 30000 ms gives 30000000 µs and a 2000000 µs step for 15 thumbs, so
                    // frames sit at 0, 2 s, … 28 s. An unreadable duration gives 0, putting every
                    // frame at time 0.
                    val stepTime = videoDuration / thumbsAmount

                    var frameTime = 0L
                    for (i in 0 until thumbsAmount) {
                        val bitmap = extractThumb(metadataRetriever, frameTime)
                        // Runs on the IO dispatcher, once per index in ascending order, even when
                        // bitmap is null.
                        onBitmapMaybeReady(bitmap, i)
                        frameTime += stepTime
                    }
                } finally {
                    log { "$logDescriptor | finished | time (ms) taken: ${System.currentTimeMillis() - start}, releasing metadataRetriever" }

                    metadataRetriever.release()
                }
            }
}
