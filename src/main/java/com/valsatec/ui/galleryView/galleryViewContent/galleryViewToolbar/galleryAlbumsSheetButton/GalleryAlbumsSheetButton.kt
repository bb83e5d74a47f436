/*
 * Shows the selected album's translated name with a down arrow as a tappable toolbar row, and
 * opens a modal bottom sheet of albums on tap. A remembered flag controls the sheet: the click
 * sets it to true after asking the gallery view model to refresh the album list, and the sheet's
 * dismiss callback sets it back to false. While a draft is being selected, the label switches to
 * the primary subject color and the arrow fades out.
 */
package com.valsatec.ui.galleryView.galleryViewContent.galleryViewToolbar.galleryAlbumsSheetButton

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.valsatec.R
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.theme.withCoercedFontScaleForNonText
import com.valsatec.ui.theme.withCoercedFontScaleForText
import com.valsatec.utils.galleryGenericLog

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GalleryAlbumsSheetButton(isClickHandled : (() -> Boolean)? = null) {

	// Remembered outside the conditional below, so the same sheet state is reused each time the
	// sheet is opened while this button stays composed.
	val sheetState = rememberModalBottomSheetState()
	val sheetOpen = remember { mutableStateOf(false) }

	val localGalleryViewModel = GalleryViewModel.LocalGalleryViewModel.current

	Box(contentAlignment = Alignment.TopStart) {
		Row(
			modifier = Modifier
				.fillMaxHeight()
				.clickable {
					// A caller callback returning true takes over the tap, so no refresh or sheet
					// follows; a null callback or false lets the tap through.
					if (isClickHandled?.invoke() == true)
						return@clickable
					localGalleryViewModel.refreshAlbumsList()
					sheetOpen.value = true
				},
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.CenterVertically,
		) {
			// One color is shared by the label and the arrow tint so both switch together.
			val onBgColor =
				if (localGalleryViewModel.isSelectingDraft) localGalleryViewModel.colors.primarySubjectText
				else localGalleryViewModel.colors.mainText
			val translatedAlbumName = localGalleryViewModel.translations.getAlbumNameTranslation(
				localGalleryViewModel.selectedAlbum.name
			)

			Text(
				text = translatedAlbumName,
				modifier = Modifier.padding(end = withCoercedFontScaleForNonText(4)),
				color = onBgColor,
				fontSize = withCoercedFontScaleForText(16),
				fontWeight = FontWeight.SemiBold,
				letterSpacing = 0.sp,
			)

			// Animates between 1 and 0 whenever draft selection toggles instead of jumping.
			val arrowIconAlpha by animateFloatAsState(
				if (localGalleryViewModel.isSelectingDraft) 0f
				else 1f
			)

			Icon(
				painterResource(R.drawable.bodyless_arrow_down_bold),
				contentDescription = "bold bodyless Arrow pointing down",
				modifier = Modifier
					.size(withCoercedFontScaleForNonText(14))
					.graphicsLayer {
						// Alpha is read inside the layer block, so the fade only redraws the icon
						// and its space in the row stays reserved.
						alpha = arrowIconAlpha
					}
				,
				tint = onBgColor,
			)

		}

		// The sheet is composed only while the flag is true.
		if (sheetOpen.value) {
			GalleryAlbumsSheet(
				sheetState = sheetState,
				onDidDismiss = {
					galleryGenericLog { "GalleryAlbumsSheetButton.onDidDismiss" }
					sheetOpen.value = false
				},
			)
		}

	}
}
