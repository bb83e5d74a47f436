/*
 * Draws the selection overlay for one gallery thumbnail from a selection index, where -1 means not
 * selected. A selected asset gets a translucent white wash over the whole tile. A small circle in
 * the top-right corner then shows a 1-based selection number when the gallery view model reports
 * multiselect, or a checkmark icon otherwise. Colors come from the view model, read through its
 * composition local, and sizes pass through the font-scale coercion helpers.
 */
package com.valsatec.ui.galleryView.galleryViewContent.assetThumbnailView

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.valsatec.R
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.theme.withCoercedFontScaleForNonText
import com.valsatec.ui.theme.withCoercedFontScaleForText
import com.valsatec.ui.utils.modifiers.conditional

@Composable
fun AssetThumbnailSelectionIndicator(selectionIndex: Int) {
    val model = GalleryViewModel.LocalGalleryViewModel.current
    val multiselectEnabled = model.isMultiselectEnabled

    // Any index other than -1 counts as selected, so index 0 is selected and is shown as "1".
    val isSelected = selectionIndex != -1
    Box(
        modifier = Modifier
            .fillMaxSize()
            .conditional(isSelected) {
                // An alpha of 120 out of 255 gives white at about 47% opacity over the whole
                // thumbnail.
                background(Color(255, 255, 255, 120))
            }
        ) {
        // The corner circle sits 6dp in from the top and right edges, and clip comes before the
        // backgrounds so the fill stays round.
        Box(
            modifier =
                Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = (-6).dp, y = 6.dp)
                    .clip(CircleShape)
                    .conditional(multiselectEnabled) {
                        // The multi-select circle starts out as a ring; once the asset is selected, its inside fills
                        // with the main text color and shows the selection number
                        border(2.dp, model.colors.mainText, CircleShape)
                    }
                    .size(withCoercedFontScaleForNonText(WRAP_SIZE))
                    .conditional(isSelected && multiselectEnabled) {
                        // The circle fills only when the asset is selected and multiselect is on;
                        // in single-select mode it has neither ring nor fill.
                        background(model.colors.mainText)
                    }
        ) {
            if (isSelected) {
                if (multiselectEnabled) {
                    // The line height equals the circle's size, so the single line of digits spans
                    // the circle's full height.
                    Text(
                        text = (selectionIndex + 1).toString(),
                        modifier = Modifier.fillMaxSize(),
                        color = model.colors.primary,
                        fontSize = withCoercedFontScaleForText(11),
                        fontWeight = FontWeight.Black,
                        textAlign = TextAlign.Center,
                        lineHeight = withCoercedFontScaleForText(WRAP_SIZE)
                    )
                } else {
                    // requiredSize lets the 24-unit icon exceed the 20-unit circle, and the
                    // parent's clip trims it to the circle.
                    Icon(
                        painter = painterResource(id = R.drawable.single_asset_selection_indicator),
                        contentDescription = "Transparent checkmark in an accent-colored circle (this asset is selected in non-multiselect mode)",
                        modifier = Modifier.requiredSize(withCoercedFontScaleForNonText(24)),
                        tint = model.colors.mainText
                    )
                }
            }
        }
    }
}

/**
 * Serves as both the circle's size and the number's line height, so the two stay in step.
 */
private const val WRAP_SIZE = 20
