/*
 * Draws a full-screen promo panel that slides in from the right while the supplied lambda returns
 * true and slides back out when it returns false. Inside a rounded card, three banner images sit
 * side by side under a transparent-to-black gradient. A centered title and proceed button are
 * pinned to the card's bottom. The texts, bottom inset and click handler all come from the gallery
 * view model read from the composition local.
 */
package com.valsatec.ui.galleryView.galleryViewContent

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.R
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.commonViews.PaddedTextButton
import com.valsatec.ui.theme.withCoercedFontScaleForText

/**
 * Width divided by height for each banner, so banners are tall: a 100 dp wide banner is about 451
 * dp high.
 */
private const val BANNER_ASPECT_RATIO = 0.22175732f

/**
 * Visibility arrives as a lambda and is read only when the animation target is computed, so a
 * change in it just re-targets the slide.
 */
@Composable
fun NeuroStoriesView(getIsVisible: () -> Boolean) {
    val viewModel = GalleryViewModel.LocalGalleryViewModel.current
    // List order sets the left-to-right order of the banners in the row.
    val bannersPainters = listOf(
        painterResource(R.drawable.neuro_stories_banner_0),
        painterResource(R.drawable.neuro_stories_banner_1),
        painterResource(R.drawable.neuro_stories_banner_2),
    )

    // The constraints give the full available width in pixels, which is used as the hidden offset.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Slides the view out to the right by the full width while it is hidden.
        val translationX by animateFloatAsState(
            targetValue = if (getIsVisible()) 0f else constraints.maxWidth.toFloat(),
        )

        // The translation comes before the background and padding, so the dark backdrop moves with
        // the content. The bottom padding is the view model's bottom inset plus 62 dp.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { this.translationX = translationX }
                .background(Color(11, 11, 11))
                .padding(
                    top = 16.dp,
                    bottom = viewModel.innerStaticPaddings.bottom + 62.dp,
                    start = 12.dp,
                    end = 12.dp,
                ),
        ) {
            // Clipping before the border and background keeps both inside the 24 dp rounded
            // corners.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(24.dp))
                    .border(1.dp, Color(40, 40, 40), RoundedCornerShape(24.dp))
                    .background(Color(33, 33, 33)),
            ) {
                // Weight splits the row width equally after the two 8 dp gaps: a 330 dp row gives
                // each banner about 104.7 dp of width and about 472 dp of height.
                Row(
                    modifier = Modifier.padding(vertical = 15.dp, horizontal = 15.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    bannersPainters.forEach { painter ->
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(BANNER_ASPECT_RATIO)
                                .clip(RoundedCornerShape(20.dp)),
                        )
                    }
                }

                // Declared after the row, so the gradient is drawn over the banners and darkens
                // them toward the bottom.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black))),
                )

                // Declared last, so the title and button draw above the gradient.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(vertical = 24.dp, horizontal = 12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text(
                        text = viewModel.translations.neuroStoriesViewTitle,
                        fontSize = withCoercedFontScaleForText(18),
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.sp,
                        textAlign = TextAlign.Center,
                    )

                    // A click is passed straight to the view model's proceed handler.
                    PaddedTextButton(
                        onClick = viewModel::onNeuroStoriesProceedRequest,
                        title = viewModel.translations.proceed,
                    )
                }
            }
        }
    }
}
