/*
 * Turns a user's pan and zoom on a preview into a crop rectangle in the asset's own pixels. create
 * computes one preview-to-asset ratio and passes it to two helpers. One helper sizes the crop and
 * the other places its top-left corner. The results are floored and wrapped in an immutable
 * CropData.
 */
package com.valsatec.dataClasses

import androidx.compose.ui.geometry.Offset
import kotlin.math.floor

class CropData private constructor(
    val offset: Offset,
    val finalSize: AssetSize
) {
    override fun toString() = "CropData(offset: $offset, finalSize: $finalSize)"

    companion object {
        /**
         * Worked example: ratio 4, scale 2, offset.x 10 and width 1000 give -(10·4)/2 + (1000 −
         * 500)/2, which is 230.
         */
        private fun getOffset(
            asset: Asset,
            transformations: Transformations,
            assetToWrapAspectRatio: Double
        ): Offset {
            val offsetX =
                -(transformations.offset.x * (assetToWrapAspectRatio)) / transformations.scale + (asset.width - (asset.width / transformations.scale)) / 2
            val offsetY =
                -(transformations.offset.y * assetToWrapAspectRatio) / transformations.scale + (asset.height - (asset.height / transformations.scale)) / 2

            return Offset(floor(offsetX).toFloat(), floor(offsetY).toFloat())
        }

        private fun getFinalSize(
            transformations: Transformations,
            cropContainerSize: AssetSize,
            assetToWrapAspectRatio: Double
        ): AssetSize {
            // Worked example: a 300-wide container with ratio 4 and scale 2 gives floor(300·4/2),
            // which is 600.
            val finalWidth =
                floor((cropContainerSize.width * assetToWrapAspectRatio) / transformations.scale)
            val finalHeight =
                floor((cropContainerSize.height * assetToWrapAspectRatio) / transformations.scale)

            return AssetSize(finalWidth, finalHeight)
        }

        fun create(
            asset: Asset, transformations: Transformations,
            wrapSize: AssetSize, cropContainerSize: AssetSize
        ): CropData {
            // The ratio uses height when asset.isVertical() is true and width otherwise. For
            // example, a vertical asset 2000 high in a wrap 500 high gives 4.
            val assetToWrapAspectRatio =
                if (asset.isVertical()) asset.height / wrapSize.height else asset.width / wrapSize.width

            val finalSize = getFinalSize(transformations, cropContainerSize, assetToWrapAspectRatio)
            val offset = getOffset(asset, transformations, assetToWrapAspectRatio)

            return CropData(offset, finalSize)
        }
    }
}
