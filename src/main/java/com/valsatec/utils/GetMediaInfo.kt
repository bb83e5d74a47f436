/*
 * Reads the raw width, height, rotation and duration of an image or video file and returns them as
 * a MediaInfo. getMediaInfo moves to the IO dispatcher and suspends until a callback passed down
 * the chain resumes it. Both media types try MediaMetadataRetriever first. Images fall back to
 * decoding bitmap bounds plus EXIF rotation. Videos fall back to preparing a MediaPlayer and, when
 * the size is not yet known, waiting for its size-changed event.
 */
package com.valsatec.utils

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Build
import android.provider.MediaStore
import androidx.compose.ui.unit.IntSize
import androidx.exifinterface.media.ExifInterface
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import com.valsatec.annotations.GalleryContentResolverSupportedMediaType
import com.valsatec.mediaManipulators.BitmapManipulator
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Message lambdas passed to log are evaluated only when the logger is enabled, so building the
 * strings costs nothing otherwise.
 */
private val log = LogFactory("MediaInfoGetter")

/**
 * Returns null when width, height or, for video, duration metadata is missing, or when any step
 * throws (for example a non-numeric value in toInt), so callers can fall back to another method;
 * missing rotation becomes 0.
 */
private fun getMediaInfoViaMetadata(
    absolutePath: String,
    @GalleryContentResolverSupportedMediaType mediaType: Int,
): MediaInfo? {
    val methodStartTime = System.currentTimeMillis()
    warnIfOnMainThread("getMediaInfoViaMetadata")
    val methodInfo = "getMediaInfoViaMetadata(absolutePath: $absolutePath, mediaType: $mediaType)"
    log { methodInfo }
    val mediaMetadataRetriever = MediaMetadataRetriever()
    try {
        mediaMetadataRetriever.setDataSource(absolutePath)
        // Selects the VIDEO_* or IMAGE_* metadata keys; any media type other than video is read
        // with the image keys.
        val isVideo =
            (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        val rawWidth =
            mediaMetadataRetriever.extractMetadata(
                if (isVideo) MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                else MediaMetadataRetriever.METADATA_KEY_IMAGE_WIDTH
            ) ?: return null

        val rawHeight =
            mediaMetadataRetriever.extractMetadata(
                if (isVideo) MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                else MediaMetadataRetriever.METADATA_KEY_IMAGE_HEIGHT
            ) ?: return null

        val orientationDegrees =
            mediaMetadataRetriever.extractMetadata(
                if (isVideo) MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
                else MediaMetadataRetriever.METADATA_KEY_IMAGE_ROTATION
            )

        // Images get duration 0, while a video without a duration entry returns null and so goes
        // to the MediaPlayer fallback.
        val durationMs = if (isVideo) {
            val rawDurationMs =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?: return null
            rawDurationMs.toInt()
        } else {
            0
        }

        val mediaInfo = MediaInfo(
            rawWidth = rawWidth.toInt(),
            rawHeight = rawHeight.toInt(),
            orientationDegrees = if (orientationDegrees != null) orientationDegrees.toInt() else 0,
            durationMs = durationMs
        )

        log {
            val totalTime = System.currentTimeMillis() - methodStartTime
            "${methodInfo} determined MediaInfo ($mediaInfo), time (ms) taken: $totalTime"
        }

        return mediaInfo
    } catch (err: Throwable) {
        log {
            "${methodInfo} caught an error: $err"
        }
    } finally {
        // finally also runs for the early returns produced by the elvis operators, so the
        // retriever is released on those paths too.
        mediaMetadataRetriever.release()
    }
    // Reached only after an exception was caught and logged.
    return null
}

private fun getVideoInfoViaMetadata(absolutePath: String): MediaInfo? {
    return getMediaInfoViaMetadata(absolutePath, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
}

/**
 * Reports through the callback instead of returning, because the size may only arrive later
 * through a listener; rotation from this path is always 0.
 */
private fun getVideoInfoViaMediaPlayer(
    absolutePath: String,
    onInfoAvailable: (mediaInfo: MediaInfo) -> Unit
) {
    val methodStartTime = System.currentTimeMillis()
    warnIfOnMainThread("getVideoInfoViaMediaPlayer")
    val methodInfo = "getVideoInfoViaMediaPlayer(absolutePath: $absolutePath)"
    log { methodInfo }
    val mediaPlayer = MediaPlayer()
    mediaPlayer.setVolume(0F, 0F)
    mediaPlayer.setDataSource(absolutePath)
    try {
        // prepare() blocks until the player is ready or fails, which is why this runs off the main
        // thread.
        mediaPlayer.prepare()
    } catch (err: Throwable) {
        log {
            "$methodInfo caught a Throwable: $err"
        }
        // A file the player cannot prepare still yields a result (all zeros), so the waiting
        // coroutine is resumed.
        onInfoAvailable(MediaInfo(0, 0, 0, 0))
        mediaPlayer.release()
        return
    }


    // Zero width or height on a file with a video track means the player has not reported its size
    // yet.
    if ((mediaPlayer.videoWidth != 0 && mediaPlayer.videoHeight != 0) ||
        mediaPlayer.trackInfo.none { it.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO }
    ) {
        // Reached when both dimensions are non-zero or when no track is a video track, in which
        // case a 0 x 0 size is reported as is.
        val size = IntSize(mediaPlayer.videoWidth, mediaPlayer.videoHeight)
        log {
            "${methodInfo} size" +
                    " ($size)" +
                    " and duration" +
                    " (${mediaPlayer.duration})" +
                    " are available right after preparation, which took ${System.currentTimeMillis() - methodStartTime} ms"
        }
        innerOnInfoAvailable(onInfoAvailable, mediaPlayer, size, mediaPlayer.duration)

    } else {
        // Size is not known yet, wait for the player to report it
        mediaPlayer.setOnVideoSizeChangedListener { _, width, height ->
            val size = IntSize(width, height)
            log {
                "${methodInfo} received videoSizeChangedEvent" +
                        " (size: $size, duration: ${mediaPlayer.duration})" +
                        " in ${System.currentTimeMillis() - methodStartTime} ms"
            }
            // The first size event both reports the result and releases the player, so no further
            // result comes from this player.
            innerOnInfoAvailable(
                onInfoAvailable,
                mediaPlayer,
                size,
                mediaPlayer.duration
            )
        }
    }
}

/**
 * Wraps size and duration into a MediaInfo with rotation fixed at 0, hands it to the callback,
 * then releases the player; the player must not be used after this call.
 */
private fun innerOnInfoAvailable(
    onInfoAvailable: (mediaInfo: MediaInfo) -> Unit,
    mediaPlayer: MediaPlayer,
    videoSize: IntSize,
    duration: Int
) {
    onInfoAvailable(
        MediaInfo(
            rawWidth = videoSize.width,
            rawHeight = videoSize.height,
            orientationDegrees = 0,
            durationMs = duration
        )
    )
    mediaPlayer.release()
}

/**
 * The MediaPlayer is created only when metadata extraction returns null, since preparing a player
 * is the heavier path.
 */
private fun getVideoInfo(
    absolutePath: String,
    onInfoAvailable: (mediaInfo: MediaInfo) -> Unit
) {
    warnIfOnMainThread("getVideoInfo")
    log { "getVideoInfo(absolutePath: $absolutePath, ...)" }
    val result = getVideoInfoViaMetadata(absolutePath)
    if (result != null) {
        onInfoAvailable(result)
        return
    }
    getVideoInfoViaMediaPlayer(absolutePath, onInfoAvailable)
}


private fun getImageInfoViaMetadata(absolutePath: String): MediaInfo? {
    return getMediaInfoViaMetadata(absolutePath, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
}

/**
 * Never returns null: on an exception it returns MediaInfo.EMPTY, so getImageInfo always has a
 * value to pass on.
 */
private fun getImageSizeViaBitmap(
    absolutePath: String
): MediaInfo {
    val methodStartTime = System.currentTimeMillis()
    warnIfOnMainThread("getImageSizeViaBitmap")
    val methodInfo = "getImageSizeViaBitmap(absolutePath: $absolutePath)"
    log { methodInfo }
    try {
        val bmpOptions = BitmapFactory.Options()

        // With inJustDecodeBounds set, decoding reads only the header into outWidth and outHeight
        // without allocating pixels; if decoding fails, BitmapFactory leaves these at -1.
        bmpOptions.inJustDecodeBounds = true
        // The returned bitmap is ignored; the result of interest is in bmpOptions.
        BitmapFactoryInstrumentation.decodeFile(absolutePath, bmpOptions)
        val orientationDegrees =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // EXIF rotation is read only on API 29 (Q) and above; older devices report 0
                // degrees.
                BitmapManipulator.ExifTransformationInfo.fromExifInterface(
                    ExifInterface(
                        File(
                            absolutePath
                        )
                    )
                ).rotationDegree
            } else 0
        val mediaInfo = MediaInfo(
            rawWidth = bmpOptions.outWidth,
            rawHeight = bmpOptions.outHeight,
            orientationDegrees = orientationDegrees,
            durationMs = 0
        )

        log {
            "$methodInfo retrieved ImageInfo (${mediaInfo}), time (ms) taken: ${
                System.currentTimeMillis() - methodStartTime
            }"
        }
        return mediaInfo
    } catch (err: Throwable) {
        log {
            "$methodInfo caught an error: $err, time (ms) taken: ${System.currentTimeMillis() - methodStartTime}"
        }
    }
    return MediaInfo.EMPTY
}


/**
 * Metadata first, then the bitmap-bounds fallback, so the callback is called exactly once per
 * call.
 */
private fun getImageInfo(
    absolutePath: String,
    onImageInfoAvailable: (imageInfo: MediaInfo) -> Unit
) {
    warnIfOnMainThread("getImageInfo")
    log { "getImageInfo(absolutePath: $absolutePath, ...)" }
    val result = getImageInfoViaMetadata(absolutePath)
    if (result != null) {
        onImageInfoAvailable(result)
        return
    }
    onImageInfoAvailable(getImageSizeViaBitmap(absolutePath))
}


/**
 * Bridges the callback-based getters to a suspend result: work runs on Dispatchers.IO and the
 * coroutine resumes once a getter calls onInfoAvailable.
 */
suspend fun getMediaInfo(
    absolutePath: String,
    @GalleryContentResolverSupportedMediaType mediaType: Int,
): MediaInfo {
    return withContext(Dispatchers.IO) {
        log { "getMediaInfo(absolutePath: ${absolutePath}, ...)" }
        suspendCoroutine<MediaInfo> {
            // Continuation.resume may be called only once; each getter path above calls the
            // callback once at most.
            val onInfoAvailable: (mediaInfo: MediaInfo) -> Unit = { mediaInfo -> it.resume(mediaInfo) }
            when (mediaType) {
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ->
                    getImageInfo(
                        absolutePath,
                        onInfoAvailable
                    )

                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ->
                    getVideoInfo(
                        absolutePath,
                        onInfoAvailable
                    )
            }
        }
    }
}
