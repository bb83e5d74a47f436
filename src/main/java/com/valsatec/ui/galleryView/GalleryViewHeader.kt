/*
 * Draws the gallery's top bar: a close icon on the left, a right-hand slot that fades between a
 * proceed text, a loader and an empty placeholder, and a title laid over both. Layout measurements
 * flow back through remembered state. The proceed text's placed size is stored so the loader and
 * empty boxes keep its footprint, and the space it leaves is compared with the measured title
 * width to choose between centering the title and placing it after the close icon. Until the
 * proceed text has been placed once, those values are null or zero, so early frames use the
 * fallback layout.
 */
package com.valsatec.ui.galleryView

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.valsatec.R
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.styleConsts.GalleryStyleConsts
import com.valsatec.ui.theme.withCoercedFontScaleForNonText
import com.valsatec.ui.theme.withCoercedFontScaleForText
import com.valsatec.ui.utils.useDelayedShouldShowLoader
import com.valsatec.ui.utils.modifiers.conditional
import com.valsatec.dataClasses.CreativityType
import com.valsatec.utils.capitalizeFirstChar

/**
 * Used both as the header's end padding and, doubled, when working out the room left for a
 * centered title.
 */
private val PADDING_END = GalleryStyleConsts.COMMON_HORIZONTAL_PADDING

@Composable
fun GalleryViewHeader() {
  val galleryViewModel = GalleryViewModel.LocalGalleryViewModel.current
  val density = LocalDensity.current.density
  // Pixel size of the last placed proceed text; while null the loader and empty boxes get no fixed
  // size.
  var emissionButtonSize by remember { mutableStateOf<IntSize?>(null) }
  // In pixels; at its starting value of 0 any title with a measurable width is treated as too wide
  // to center.
  var availableForTitleSpace by remember { mutableIntStateOf(0) }
  // Pixel x of the close icon's right edge, relative to the icon's parent, refreshed on every
  // layout pass.
  var closeIconButtonRightCornerX by remember { mutableIntStateOf(0) }

  BoxWithConstraints(
    modifier = Modifier
      .fillMaxWidth()
      .background(galleryViewModel.colors.primary)
      .zIndex(1f)
      .height(galleryViewModel.innerStaticPaddings.top + 40.dp)
      .padding(
        start = GalleryStyleConsts.COMMON_HORIZONTAL_PADDING / 2,
        top = galleryViewModel.innerStaticPaddings.top,
        end = PADDING_END
      )
  ) {
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically
    ) {
      IconButton(
        onClick = galleryViewModel::onCloseRequested
      ) {
        Icon(
          modifier = Modifier
            .size(24.withCoercedFontScaleForNonText())
            .onGloballyPositioned {
              closeIconButtonRightCornerX = it.positionInParent().x.toInt() + it.size.width
            },
          painter = painterResource(R.drawable.cross_bold),
          contentDescription = "Bold cross (Close Gallery)",
          tint = galleryViewModel.colors.mainText
        )
      }

      val loaderShouldShow = useDelayedShouldShowLoader(
        condition = galleryViewModel.isPreparingSelectedAssetsForEmission
      )

      // NeuroStories never shows the empty state, so its proceed text stays visible even with no
      // asset selected.
      val shouldShowEmptyState = !galleryViewModel.anAssetIsSelected &&
              galleryViewModel.selectedCreativityType != CreativityType.NeuroStories

      // The loader outranks both other states: while assets are being prepared, it shows even when
      // nothing is selected.
      val buttonState = when (loaderShouldShow) {
        true -> {
          RightButtonState.Loader
        }

        else -> {
          when (shouldShowEmptyState) {
            true -> {
              RightButtonState.Empty
            }

            else -> {
              RightButtonState.ProceedButton
            }
          }
        }
      }

      AnimatedContent(buttonState,
        transitionSpec = {
          val duration = 300
          fadeIn(tween(duration)) togetherWith fadeOut(tween(duration))
        },
        contentAlignment = Alignment.Center) { state ->
        val proceedButtonModifier = Modifier
          .conditional(emissionButtonSize != null) {
            // Converts the stored pixels to dp, so for example 180px at density 3 becomes 60dp and
            // the placeholder matches the proceed text.
            size(
              width = (emissionButtonSize!!.width / density).dp,
              height = (emissionButtonSize!!.height / density).dp
            )
          }


        when (state) {
          RightButtonState.ProceedButton -> {
            // An invalid selection disables the click and draws the text at half alpha.
            val selectionValidToProceed = galleryViewModel.isSelectionValidToProceed()
            val proceedText = galleryViewModel.translations.proceed.capitalizeFirstChar()
            Text(
              modifier = Modifier
                .clickable(enabled = selectionValidToProceed) {
                  // NeuroStories routes to its own proceed handler, and every other type emits the
                  // selected assets.
                  when (galleryViewModel.selectedCreativityType) {
                    CreativityType.NeuroStories -> {
                      galleryViewModel.onNeuroStoriesProceedRequest()
                    }

                    else -> galleryViewModel.emitCurrentlySelectedAssets()
                  }
                }
                .onPlaced {
                  // Feeds proceedButtonModifier, so a later switch to the loader or empty state
                  // keeps this width. For the space below, maxWidth 1080px, PADDING_END 16dp at
                  // density 3 (48px) and a 150px button give 1080 - (48 + 150) * 2 = 684px.
                  emissionButtonSize = it.size
                  // Space left for a centered title between two slots as wide as this button
                  availableForTitleSpace = (
                    this@BoxWithConstraints.constraints.maxWidth -
                      (PADDING_END.value * density + it.size.width) * 2
                    )
                    .toInt()
                },
              text = proceedText,
              fontSize = 16.withCoercedFontScaleForText(),
              fontWeight = FontWeight.SemiBold,
              color = galleryViewModel.colors.accent.copy(alpha = if (selectionValidToProceed) 1f else 0.5f),
            )
          }

          // Wrapped in a box sized like the proceed text so the fade does not shift the row.
          RightButtonState.Loader -> {
            Box(
              modifier = proceedButtonModifier,
              contentAlignment = Alignment.Center
            ) {
              CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp,
                color = galleryViewModel.colors.accent
              )
            }
          }

          // Holds the proceed text's space with nothing drawn, keeping the close icon and title
          // positions stable.
          RightButtonState.Empty -> {
            Box(
              modifier = proceedButtonModifier,
              contentAlignment = Alignment.TopStart
            ) {
            }
          }
        }
      }
    }


    val headerTitle = galleryViewModel.translations.getHeaderTitleTranslationByCreativityType(
      galleryViewModel.selectedCreativityType
    )

    val titleStyle = TextStyle().merge(
      color = galleryViewModel.colors.mainText,
      fontSize = 16.withCoercedFontScaleForText(),
      fontWeight = FontWeight.Bold
    )
    val textMeasurer = rememberTextMeasurer()
    // Measured with the same style the title is drawn with, and measured again on each
    // recomposition, so a change of translation or creativity type is reflected.
    val textSizeWidth = textMeasurer.measure(headerTitle, style = titleStyle).size.width
    // A title too wide to be centered is placed right after the close button
    val titleAlignment = when (textSizeWidth > availableForTitleSpace) {
      true -> {
        Alignment.CenterStart
      }

      else -> {
        Alignment.Center
      }
    }

    // Declared after the row, so the title is drawn on top of the buttons rather than inside the
    // row's arrangement.
    Box(Modifier.fillMaxSize()) {
      // No title is shown when the flag is off or the gallery has no items.
      if (galleryViewModel.shouldShowTitleInHeader && !galleryViewModel.isGalleryEmpty) {
        Text(
          text = headerTitle,
          style = titleStyle,
          modifier = Modifier
            .align(titleAlignment)
            .conditional(titleAlignment == Alignment.CenterStart) {
              // Offsets in raw pixels. An icon right edge at 72px places the title at 84px, 12px
              // past the close icon.
              offset { IntOffset(x = closeIconButtonRightCornerX + 12, y = 0) }
            },
        )
      }
    }
  }
}
