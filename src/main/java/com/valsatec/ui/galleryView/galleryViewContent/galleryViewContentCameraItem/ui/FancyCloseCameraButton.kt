/*
 * Draws up to three asset thumbnails from the gallery view model as an overlapping, clickable
 * stack. Each later thumbnail is smaller, shifted further right and drawn behind the ones before
 * it.
 */
package com.valsatec.ui.galleryView.galleryViewContent.galleryViewContentCameraItem.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.theme.withCoercedFontScaleForNonText

private const val BASE_IMAGE_HEIGHT = 56

/**
 * Shrinks height linearly by 11% of the base per stack index.
 */
private const val IMAGE_SCALE_MULTIPLIER = 0.11f

/**
 * Horizontal shift per stack index, passed through the same scaling helper as the sizes.
 */
private const val OFFSET_PER_IMAGE = 10

private const val IMAGE_ASPECT_RATIO = 9f / 16f

/**
 * A clickable button showing up to three stacked thumbnails of the gallery's assets.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun FancyCloseCameraButton(
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val viewModel = GalleryViewModel.LocalGalleryViewModel.current
    // Takes the first three values in the map's iteration order. With fewer assets, fewer images
    // are drawn, and an empty map leaves an empty clickable box.
    val lastTakenAssets = viewModel.allAssetsMap.values
        .take(3)

    Box(
        modifier = Modifier.clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.CenterStart
    ) {
        for ((index, asset) in lastTakenAssets.withIndex()) {
            // For example, the heights are 56, 49.84 and 43.68 for indices 0, 1 and 2. The width
            // is 9/16 of the height, so index 0 is 31.5 wide.
            val imageHeight = (BASE_IMAGE_HEIGHT * (1f - IMAGE_SCALE_MULTIPLIER * index)).withCoercedFontScaleForNonText()
            // zIndex 5 − index puts index 0 on top, with the later, offset images peeking out
            // behind it.
            GlideImage(
                model = asset.uri,
                contentDescription = null,
                modifier = Modifier
                    .offset(x = (index * OFFSET_PER_IMAGE).toFloat().withCoercedFontScaleForNonText())
                    .zIndex((5f - index))
                    .border(width = 1.dp, color = viewModel.colors.lightenedBorder, shape = RoundedCornerShape(8.dp))
                    .clip(RoundedCornerShape(8.dp))
                    .size(width = imageHeight * IMAGE_ASPECT_RATIO, height = imageHeight)
                    .background(color = Color.Gray),
                contentScale = ContentScale.Crop
            )
        }
    }
}
