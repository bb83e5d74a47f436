/*
 * Draws one clickable album row: a square thumbnail on the left and the album's translated name
 * above its asset count on the right. Colors and translations are read from the GalleryViewModel
 * supplied through LocalGalleryViewModel. Every image size and font size passes through the
 * withCoercedFontScale helpers instead of being used directly.
 */
package com.valsatec.ui.galleryView.galleryViewContent.galleryViewToolbar.galleryAlbumsSheetButton

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.valsatec.dataClasses.GalleryAssetsAlbum
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.theme.withCoercedFontScaleForNonText
import com.valsatec.ui.theme.withCoercedFontScaleForText

/**
 * Unscaled side length shared by the thumbnail and its placeholder, so a missing preview leaves
 * the row the same size.
 */
private const val ALBUM_PREVIEW_IMAGE_SIZE = 80

/**
 * Represents a preview of an album
 *
 * @param album Data of an album to display
 * @param onClick Called when the user clicks on the preview.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun GalleryAlbumPreviewView(
    album: GalleryAssetsAlbum,
    onClick: () -> Unit
) {
    // Retrieves parameters from the view model
    val galleryViewModel = GalleryViewModel.LocalGalleryViewModel.current
    // Supplies lightenedBg for the placeholder and mainText for both labels.
    val galleryColors = galleryViewModel.colors
    // Turns the stored album name into the text shown in the row.
    val translations = galleryViewModel.translations

    // The click handler sits on the full-width row, so a tap anywhere across it, including the gap
    // between image and text, calls onClick.
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
    ) {
        // Preview image
        album.previewUri?.let {
            // GlideImage returns Unit, so let gives a non-null result here and the elvis branch
            // below runs only when previewUri is null. Crop fills the square and cuts off the
            // overflow.
            GlideImage(
                model = it,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .size(withCoercedFontScaleForNonText(dimension = ALBUM_PREVIEW_IMAGE_SIZE))
            )
        }
            // If the preview is missing, show a placeholder
            ?: Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(galleryColors.lightenedBg)
                    .size(withCoercedFontScaleForNonText(dimension = ALBUM_PREVIEW_IMAGE_SIZE))
            )

        // Stacks the name over the count with an 8dp gap. The count is shown as a bare number with
        // no label.
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Name of the album
            Text(
                text = translations.getAlbumNameTranslation(album.name),
                fontWeight = FontWeight.Normal,
                fontSize = withCoercedFontScaleForText(fontSize = 16),
                letterSpacing = 0.sp,
                color = galleryColors.mainText
            )

            // Amount of assets
            Text(
                text = album.assetsAmount.toString(),
                fontWeight = FontWeight.Normal,
                fontSize = withCoercedFontScaleForText(fontSize = 12),
                letterSpacing = 0.sp,
                color = galleryColors.mainText
            )
        }
    }
}
