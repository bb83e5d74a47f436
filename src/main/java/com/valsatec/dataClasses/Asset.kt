/*
 * Models one gallery media item and exposes its orientation-aware size, aspect ratio and a React
 * Native map of its fields. Size, orientation and duration come from the constructor. When those
 * values look invalid, fixIfCorrupted reads media metadata from the file path and overwrites them
 * through private setters, so that is the only route by which they change. The width and height
 * getters swap the raw values for quarter-turn orientations. The ratio, the verticality check and
 * the map output all derive from those getters.
 */
package com.valsatec.dataClasses

import android.net.Uri
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.valsatec.utils.LogFactory
import com.valsatec.utils.MediaInfo
import com.valsatec.utils.getMediaInfo

open class Asset(

    val id: Long,
    val uri: Uri,
    val absolutePath: String,

    /**
     * Duration in milliseconds as provided.
     */
    durationMs: Int,

    val type: GalleryAssetType,

    /**
     * The raw height as provided in metadata (before considering orientation).
     */
    rawHeight: Double,

    /**
     * The raw width as provided in metadata (before considering orientation).
     */
    rawWidth: Double,

    /**
     * Rotation in degrees (may be 0, 90, 180, 270, etc.).
     */
    orientationDegrees: Int,

    ) {

    private val log = LogFactory("Asset", this::toString)

    protected var rawHeight: Double = rawHeight
        private set

    protected var rawWidth: Double = rawWidth
        private set

    var orientationDegrees: Int = orientationDegrees
        private set

    var durationMs: Int = durationMs
        private set

    /**
     * Set new raw (non-orientation-adjusted) dimensions.
     */
    private fun setRawSize(
        width: Double,
        height: Double,
    ) {

        log {
            "setRawSize(" +
                "width: $width, " +
                "height: $height" +
                ") | current: { width: $rawWidth, height: $rawHeight }"
        }

        rawWidth = width
        rawHeight = height
    }

    /**
     * Replace orientation value.
     */
    private fun updateOrientationDegrees(value: Int) {
        log { "setOrientationDegrees(value: $value) | current: $orientationDegrees" }
        orientationDegrees = value
    }

    /**
     * Set video duration (milliseconds).
     */
    private fun updateDurationMs(value: Int) {
        log { "setDurationMs(value: $value) | current: $durationMs" }
        durationMs = value
    }

    /**
     * This checks the orientation-adjusted size. NaN fails every comparison, so it is tested
     * explicitly rather than relying on the less-than-or-equal-to-zero check.
     */
    protected open val isSizeCorrupted: Boolean
        get() = height.isNaN() ||
            height <= 0 ||
            width.isNaN() ||
            width <= 0

    /**
     * Only videos need a positive duration, so an image with a duration of 0 is not corrupted.
     */
    protected open val isDurationCorrupted: Boolean
        get() = (type == GalleryAssetType.Video) && durationMs <= 0

    val isCorrupted: Boolean
        get() = isSizeCorrupted || isDurationCorrupted

    /**
     * Returns true when the asset was already valid or became valid after the metadata refresh.
     * Returns false when the refreshed size or video duration is still invalid.
     */
    suspend fun fixIfCorrupted(): Boolean {
        if (!isCorrupted) {
            log { "fixIfCorrupted()" + " | not corrupted" }
            return true
        }

        log { "fixIfCorrupted()" }

        val info: MediaInfo = getMediaInfo(
            absolutePath,
            type.mediaTypeInt,
        ).also {
            log { "fixIfCorrupted()" + " | retrieved MediaInfo: $it" }
        }

        this@Asset.setRawSize(
            width = info.rawWidth.toDouble(),
            height = info.rawHeight.toDouble(),
        )

        // Orientation is replaced together with the size, so the width and height getters swap
        // against the new raw values.
        this@Asset.updateOrientationDegrees(info.orientationDegrees)
        this@Asset.updateDurationMs(info.durationMs)

        // The check is re-evaluated only after all three fields are updated, so it reflects the
        // combined new metadata.
        return !isCorrupted
    }

    /**
     * Computed height considering orientation.
     */
    val height: Double
        get() = if (orientationDegrees % 180 == 0) rawHeight else rawWidth

    /**
     * Computed width considering orientation.
     */
    val width: Double
        get() = if (orientationDegrees % 180 == 0) rawWidth else rawHeight

    val closestAspectRatio: AssetAspectRatio
        get() = AssetAspectRatio.getClosest(
            width,
            height,
        )

    /**
     * For example, raw 1920x1080 at 90 degrees gives width 1080 and height 1920, so the ratio is
     * 0.5625. A height of 0 gives infinity or NaN here.
     */
    open val actualNumericWidthToHeightRatio: Double
        get() = width / height

    /**
     * The comparison is strict, so a square asset with ratio 1 is not vertical, and a NaN ratio
     * also yields false.
     */
    fun isVertical(): Boolean = actualNumericWidthToHeightRatio < 1

    override fun toString() =
        "Asset(" +
            "id: $id, " +
            "uri: $uri, " +
            "absolutePath: $absolutePath, " +
            "durationMs: $durationMs, " +
            "rawHeight: $rawHeight, " +
            "rawWidth: $rawWidth, " +
            "orientationDegrees: $orientationDegrees, " +
            "type: $type, " +
            "height: $height, " +
            "width: $width, " +
            "actualNumericWidthToHeightRatio: $actualNumericWidthToHeightRatio" +
            ")"

    /**
     * Width and height are written orientation-adjusted, and the id is sent as a string. The
     * filename is the text after the last slash, or the whole path when there is no slash.
     */
    open fun toWritableMap(): WritableMap = Arguments.createMap().also { map ->

        println("Asset.toWritableMap() | asset: $map")

        map.putString("id", id.toString())

        map.putString("filename", absolutePath.substringAfterLast('/'))

        map.putString("mediaType", type.name)
        map.putInt("durationMs", durationMs)
        map.putDouble("width", width)
        map.putDouble("height", height)
        map.putString("uri", uri.toString())
        map.putString("absolutePath", absolutePath)
    }
}
