package com.valsatec.mediaManipulators

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import com.valsatec.dataClasses.Asset
import com.valsatec.dataClasses.GalleryAsset
import com.valsatec.dataClasses.GalleryAssetType
import com.valsatec.utils.LogFactory
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * File-private, so other files in this package can declare their own NAME.
 */
private const val NAME = "AssetManipulator"

/**
 * Applies the crop chosen in the preview to an asset's file.
 */
object AssetManipulator {
    private val log = LogFactory(NAME)

    /**
     * An image is decoded upright, cut to its cropData and written as JPEG to a temporary file,
     * which the returned Asset points at. A video, or an asset without cropData, is returned as it
     * is. Null when the image can't be decoded or no temporary file can be made.
     */
    suspend fun getCroppedAsset(asset: GalleryAsset, context: Context): Asset? = withContext(Dispatchers.IO) {
        val cropData = asset.cropData
        log { "getCroppedAsset(asset: $asset) | cropData: $cropData" }
        if (cropData == null || asset.type != GalleryAssetType.Image) return@withContext asset

        val decoded = File(asset.absolutePath).inputStream().buffered().use { BitmapFactory.decodeStream(it) } ?: return@withContext null
        val upright = if (asset.orientationDegrees % 360 == 0) decoded else Bitmap.createBitmap(
            decoded, 0, 0, decoded.width, decoded.height,
            Matrix().apply { postRotate(asset.orientationDegrees.toFloat()) }, true,
        )
        // The crop is in the asset's pixels; the decoded bitmap may be of another size.
        val bitmapPerAssetPixel = upright.width / asset.width
        val x = (cropData.offset.x * bitmapPerAssetPixel).toInt().coerceIn(0, upright.width - 1)
        val y = (cropData.offset.y * bitmapPerAssetPixel).toInt().coerceIn(0, upright.height - 1)
        val width = (cropData.finalSize.width * bitmapPerAssetPixel).toInt().coerceIn(1, upright.width - x)
        val height = (cropData.finalSize.height * bitmapPerAssetPixel).toInt().coerceIn(1, upright.height - y)
        val cropped = Bitmap.createBitmap(upright, x, y, width, height)

        val file = createTemporaryFile(context, "image/jpeg") ?: return@withContext null
        file.outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        log { "getCroppedAsset() | wrote ${width}x$height at ($x, $y) to $file" }
        Asset(
            id = asset.id,
            uri = Uri.fromFile(file),
            absolutePath = file.absolutePath,
            durationMs = 0,
            type = GalleryAssetType.Image,
            rawHeight = height.toDouble(),
            rawWidth = width.toDouble(),
            orientationDegrees = 0,
        )
    }
}
