/*
 * Fits a gallery asset into a crop frame. The asset's size at scale 1 comes from the wrap, and the
 * frame's size comes from the aspect ratio. The stored pan and zoom are then clamped so the asset
 * always covers the frame. The size helpers only compute, while
 * clampAssetTransformationsAndCropData writes the clamped transformations and a crop derived from
 * them back onto the asset. It must run again whenever the wrap, the ratio or the transformations
 * change, or the stored crop drifts from what is shown.
 */
package com.valsatec.ui.galleryView.galleryViewContent.previewedAssetView

import androidx.compose.ui.geometry.Offset
import com.valsatec.dataClasses.Asset
import com.valsatec.dataClasses.AssetAspectRatio
import com.valsatec.dataClasses.AssetSize
import com.valsatec.dataClasses.CropData
import com.valsatec.dataClasses.GalleryAsset
import com.valsatec.dataClasses.Transformations
import kotlin.math.max

/**
 * How far past the smallest covering scale the user may zoom in.
 */
private const val MAX_ZOOM = 5f

/**
 * The asset's size at scale 1 in the preview: a vertical asset as tall as the wrap, any other as
 * wide.
 */
internal fun getAssetDisplaySize(asset: Asset, wrapSize: AssetSize): AssetSize =
    if (asset.isVertical()) AssetSize(wrapSize.height * asset.actualNumericWidthToHeightRatio, wrapSize.height)
    else AssetSize(wrapSize.width, wrapSize.width / asset.actualNumericWidthToHeightRatio)

/**
 * The crop frame: the largest box of the aspect ratio inside the wrap.
 */
internal fun getCropContainerSize(wrapSize: AssetSize, aspectRatio: AssetAspectRatio): AssetSize =
    if (aspectRatio.heightToWidth >= 1) AssetSize(wrapSize.height / aspectRatio.heightToWidth, wrapSize.height)
    else AssetSize(wrapSize.width, wrapSize.width * aspectRatio.heightToWidth)

/**
 * Keeps the asset covering the whole crop frame: the scale is at least the covering one (and at most
 * MAX_ZOOM times it), and the pan never shows an edge. The asset's top-left sits at the frame's
 * top-left before the pan, and it scales about its centre. No transformations yet means centred at
 * the covering scale.
 */
internal fun clampTransformations(
    transformations: Transformations?,
    displaySize: AssetSize,
    cropContainerSize: AssetSize,
): Transformations {
    // Taking the larger axis ratio makes both axes cover the frame. Example: display 1000x500 in
    // an 800x800 frame gives max(0.8, 1.6) = 1.6.
    val minScale = max(cropContainerSize.width / displaySize.width, cropContainerSize.height / displaySize.height).toFloat()
    // A scale kept from an earlier wrap or ratio can fall outside the new range, so it is always
    // coerced, not only when it is missing.
    val scale = (transformations?.scale ?: minScale).coerceIn(minScale, minScale * MAX_ZOOM)
    // Centres the scale-1 asset in the frame, and because scaling is about the centre, that centre
    // stays put at any scale.
    val offset = transformations?.offset ?: Offset(
        ((cropContainerSize.width - displaySize.width) / 2).toFloat(),
        ((cropContainerSize.height - displaySize.height) / 2).toFloat(),
    )
    // The range is never empty in exact arithmetic (scale * display >= container); max() keeps
    // rounding from emptying it.
    fun clampAxis(value: Float, container: Double, display: Double): Float {
        // At scale s, the near edge lies at offset + display*(1-s)/2 and the far edge at offset +
        // display*(1+s)/2. Covering needs the near edge <= 0 and the far edge >= container.
        // Example: container 800, display 500, s 1.6 gives min = max = 150, so that axis is
        // pinned.
        val min = (container - display * (1 + scale) / 2).toFloat()
        return value.coerceIn(min, max(min, (display * (scale - 1) / 2).toFloat()))
    }
    return Transformations(
        Offset(
            clampAxis(offset.x, cropContainerSize.width, displaySize.width),
            clampAxis(offset.y, cropContainerSize.height, displaySize.height),
        ),
        scale,
    )
}

/**
 * Clamps the asset's transformations for this wrap and ratio, and derives its crop from them.
 */
fun clampAssetTransformationsAndCropData(asset: GalleryAsset, wrapSize: AssetSize, aspectRatio: AssetAspectRatio) {
    val displaySize = getAssetDisplaySize(asset, wrapSize)
    val cropContainerSize = getCropContainerSize(wrapSize, aspectRatio)
    val transformations = clampTransformations(asset.transformations, displaySize, cropContainerSize)
    // The clamped value is stored before the crop is built, so the asset's transformations and
    // crop always describe the same placement.
    asset.transformations = transformations
    asset.cropData = CropData.create(asset, transformations, displaySize, cropContainerSize)
}
