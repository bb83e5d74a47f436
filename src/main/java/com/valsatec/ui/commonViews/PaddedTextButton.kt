/*
 * Draws a title as a rounded button filled with the accent color, using colors from the gallery
 * view model supplied by a composition local.
 */
package com.valsatec.ui.commonViews

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.theme.withCoercedFontScaleForText

@Composable
fun PaddedTextButton(onClick: () -> Unit, title: String) {
    // Colors come from the surrounding tree rather than a parameter.
    val galleryViewModel = GalleryViewModel.LocalGalleryViewModel.current
    val colors = galleryViewModel.colors

    // Modifier order matters: clipping before background rounds the fill, and clickable before
    // padding makes the whole padded area the tap target.
    Text(
        text = title,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(colors.accent)
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 16.dp),
        color = colors.universalLight,
        fontSize = 14.withCoercedFontScaleForText(),
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center
    )
}
