/*
 * Draws one gallery grid cell as a box of the requested size that takes both click and long-click
 * gestures. The box paints the asset's background gradient, or gray when there is none. The asset
 * image is cropped over that background, then the selection indicator, then video badges. The
 * stacking follows Box child order, so later children draw on top. Colors come from the
 * GalleryViewModel supplied through composition, so a provider must exist above this call.
 */
package com.valsatec.ui.galleryView.galleryViewContent.assetThumbnailView

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.valsatec.R
import com.valsatec.dataClasses.GalleryAsset
import com.valsatec.dataClasses.GalleryAssetType
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.styleConsts.GalleryStyleConsts
import com.valsatec.ui.theme.withCoercedFontScaleForNonText
import com.valsatec.ui.theme.withCoercedFontScaleForText
import com.valsatec.ui.utils.modifiers.conditional
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun AssetThumbnailView(
    asset: GalleryAsset,
    width: Dp,
    height: Dp,
    onLongClick: () -> Unit,
    onClick: () -> Unit,
) {
    // Reads the CompositionLocal, so this fails or falls back if no gallery view model is provided
    // higher in the tree.
    val colors = GalleryViewModel.LocalGalleryViewModel.current.colors
    val backgroundToneInfo = asset.backgroundToneInfo
    val gradientColors = backgroundToneInfo
        ?.backgroundGradientData
        ?.colors
    // Covers both a missing gradient at any level of the chain and an empty color list, so either
    // case falls through to the gray background.
    val hasBackgroundGradient = !gradientColors.isNullOrEmpty()
    Box(
        modifier = Modifier
            .conditional(hasBackgroundGradient) {
                // The non-null assertion holds only because this branch runs when
                // hasBackgroundGradient is true, which implies a non-null, non-empty list.
                background(Brush.linearGradient(gradientColors!!))
            }
            .conditional(!hasBackgroundGradient) {
                background(Color.Gray)
            }
            .size(width, height)
            .combinedClickable(
                onLongClick = onLongClick,
                onClick = onClick
            )
    ) {

        // With an empty URI string no image load is attempted, and the cell shows only its
        // background and any overlays.
        if (asset.uri.toString().isNotEmpty()) {
            // Draft assets hand Glide the URI as a string, while other assets pass the Uri object
            // itself.
            GlideImage(
                model =
                    if (asset.isDraft())
                        asset.uri.toString()
                    else
                        asset.uri,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(width, height)
                    .background(Color.Gray)

            )
        }

        // Placed after the image so it draws above the thumbnail.
        AssetThumbnailSelectionIndicator(asset.selectionIndex)

        // The camera icon and duration badge appear only for videos, anchored to opposite corners.
        if (asset.type == GalleryAssetType.Video) {
            Icon(
                painter = painterResource(id = R.drawable.video),
                contentDescription = "Video camera icon (indicates that asset is a video)",
                modifier = Modifier
                    .size(24.withCoercedFontScaleForNonText())
                    .align(Alignment.TopStart)
                    .offset(x = 2.dp, y = 2.dp),
                tint = colors.universalLight,
            )

            // The duration is always shown in whole seconds, for example 12345 ms becomes "12s"
            // and 125000 ms becomes "125s". The negative offset pulls the badge 4dp inward from
            // the bottom-end corner.
            Text(
                text = asset.durationMs
                    .milliseconds
                    .toString(DurationUnit.SECONDS, 0),
                modifier = Modifier
                    .offset(x = (-4).dp, y = (-4).dp)
                    .clip(RoundedCornerShape(6.dp))
                    .align(Alignment.BottomEnd)
                    .background(GalleryStyleConsts.NEAR_BLUR_COLOR)
                    .padding(horizontal = 6.dp, vertical = 0.dp),
                color = colors.universalLight,
                fontSize = 10.withCoercedFontScaleForText(),
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.sp
            )
        }

    }
}
