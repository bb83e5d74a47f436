/*
 * Extends Asset with gallery state: its bucket, a draft flag, the selection index, and the user's
 * pan, zoom and crop. The grid reads selectionIndex as Compose state, copy carries all of this
 * over to a new instance, and fromJsDraft builds a draft from a JS map, reading missing values as
 * zeros or empty strings.
 */
package com.valsatec.dataClasses

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

/**
 * An asset shown in the gallery: a MediaStore item (albumId is its bucket) or a draft sent by JS.
 * It carries the grid selection and the crop the user made in the preview.
 */
class GalleryAsset(
    id: Long,
    uri: Uri,
    absolutePath: String,
    durationMs: Int,
    type: GalleryAssetType,
    rawHeight: Double,
    rawWidth: Double,
    orientationDegrees: Int,
    val albumId: Long? = null,
    val backgroundToneInfo: BackgroundToneInfo? = null,
    private val isDraft: Boolean = false,
) : Asset(id, uri, absolutePath, durationMs, type, rawHeight, rawWidth, orientationDegrees) {

    /**
     * Zero-based position in the selection, -1 when not selected.
     */
    var selectionIndex by mutableIntStateOf(-1)

    var transformations: Transformations? = null

    var cropData: CropData? = null

    fun isDraft() = isDraft

    fun copy() = GalleryAsset(
        id, uri, absolutePath, durationMs, type, rawHeight, rawWidth, orientationDegrees,
        albumId, backgroundToneInfo, isDraft,
    ).also {
        it.selectionIndex = selectionIndex
        it.transformations = transformations
        it.cropData = cropData
    }

    companion object {
        /**
         * A draft has the shape of an emitted asset: {id, mediaType, durationMs, width, height, uri,
         * absolutePath, backgroundToneInfo}. Its width and height are already oriented.
         */
        fun fromJsDraft(map: ReadableMap): GalleryAsset {
            // Missing or null keys read as 0.0, so a draft without a duration gets 0 ms.
            fun number(key: String) = if (map.hasKey(key) && !map.isNull(key)) map.getDouble(key) else 0.0
            // A missing id is treated like a null one and gives 0.
            val id = when (if (map.hasKey("id")) map.getType("id") else ReadableType.Null) {
                // A fractional id is truncated: 12.9 gives 12.
                ReadableType.Number -> map.getDouble("id").toLong()
                // A numeric string is parsed, so "42" gives 42; any other string falls back to its
                // hash code.
                ReadableType.String -> map.getString("id")!!.let { it.toLongOrNull() ?: it.hashCode().toLong() }
                else -> 0L
            }
            // The draft flag makes emission pass this asset on uncropped.
            return GalleryAsset(
                id = id,
                uri = Uri.parse(map.getString("uri") ?: ""),
                absolutePath = map.getString("absolutePath") ?: "",
                durationMs = number("durationMs").toInt(),
                type = GalleryAssetType.fromName(map.getString("mediaType") ?: ""),
                rawHeight = number("height"),
                rawWidth = number("width"),
                orientationDegrees = 0,
                backgroundToneInfo = BackgroundToneInfo.fromReadableMap(map),
                isDraft = true,
            )
        }
    }
}
