/*
 * Draws the gallery's top bar from state held in the GalleryViewModel that is provided through a
 * composition local. The bar has an albums sheet button, a drafts label that fades in only when
 * the selected creativity type has drafts, and a multiselect icon at the far end. Clicks write
 * back through the view model's setters and toggle, and the bar recomposes from the new values.
 * While drafts are being selected, the multiselect icon is hidden.
 */
package com.valsatec.ui.galleryView.galleryViewContent.galleryViewToolbar

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.valsatec.R
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.galleryView.galleryViewContent.galleryViewToolbar.galleryAlbumsSheetButton.GalleryAlbumsSheetButton
import com.valsatec.ui.theme.withCoercedFontScaleForNonText
import com.valsatec.ui.theme.withCoercedFontScaleForText
import com.valsatec.utils.capitalizeFirstChar

/**
 * Applied with requiredHeight, so the bar stays this tall even if the parent's constraints would
 * allow a different height.
 */
internal val GALLERY_VIEW_TOOLBAR_HEIGHT = 48.dp

@Composable
internal fun GalleryViewToolbar() {
    // Reads the view model provided higher in the composition, so this toolbar has to be composed
    // beneath a provider for LocalGalleryViewModel.
    val galleryViewModel = GalleryViewModel.LocalGalleryViewModel.current

    // Both flags are read once per composition, and the click lambdas below capture these values
    // rather than reading the view model when the click happens.
    val isMultiselectEnabled = galleryViewModel.isMultiselectEnabled
    val isSelectingDraft = galleryViewModel.isSelectingDraft

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(galleryViewModel.colors.primary)
            .requiredHeight(GALLERY_VIEW_TOOLBAR_HEIGHT)
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Returns true when the click only left draft selection
            GalleryAlbumsSheetButton({
                if (isSelectingDraft) {
                    galleryViewModel.setIsSelectingDraft(false)
                    true
                } else false
            })

            AnimatedVisibility(
                galleryViewModel.selectedCreativityTypeHasDrafts,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Tapping flips draft selection using the captured flag; if isSelectingDraft was
                // false, the tap sets it to true. The colour then shows the state: mainText while
                // selecting drafts, primarySubjectText otherwise.
                Text(
                    text = galleryViewModel.translations.drafts.capitalizeFirstChar(),
                    modifier = Modifier.clickable(
                        onClick = {
                            galleryViewModel.setIsSelectingDraft(!isSelectingDraft)
                        }
                    ),
                    color = if (isSelectingDraft) {
                        galleryViewModel.colors.mainText
                    } else {
                        galleryViewModel.colors.primarySubjectText
                    },
                    fontSize = withCoercedFontScaleForText(16),
                    fontWeight = FontWeight.W500
                )
            }
        }

        // Both painters are resolved on every composition, outside the AnimatedVisibility, and the
        // choice between them is made below from isMultiselectEnabled.
        @DrawableRes val multiselectEnabledIconId = R.drawable.multiselect_enabled
        val multiselectEnabledIcon = painterResource(multiselectEnabledIconId)
        @DrawableRes val multiselectDisabledIconId = R.drawable.multiselect_disabled
        val multiselectDisabledIcon = painterResource(multiselectDisabledIconId)

        // The icon shows only when both conditions hold: with isSelectingDraft true it hides, and
        // with isSelectingDraft false but isMultiselectDisallowed true it still hides.
        AnimatedVisibility(
            !isSelectingDraft && !galleryViewModel.isMultiselectDisallowed,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // Clicking calls toggleIsMultiselectEnabled, and the painter and content description
            // switch together on the resulting flag.
            Image(
                painter = if (isMultiselectEnabled) {
                    multiselectEnabledIcon
                } else {
                    multiselectDisabledIcon
                },
                contentDescription = if (isMultiselectEnabled) {
                    "Multiselect is enabled"
                } else {
                    "Multiselect is disabled"
                },
                modifier = Modifier
                    .size(withCoercedFontScaleForNonText(24))
                    .clickable(
                        onClick = { galleryViewModel.toggleIsMultiselectEnabled() }
                    )
            )
        }
    }
}
