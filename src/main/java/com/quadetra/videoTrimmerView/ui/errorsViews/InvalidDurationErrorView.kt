/*
 * Shows a full-screen overlay with a centered, rounded, half-transparent black badge holding a
 * white error message saying the video can't be used. The text is picked from the current locale
 * on each composition.
 */
package com.quadetra.videoTrimmerView.ui.errorsViews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun InvalidDurationErrorView() {
    // The outer box fills the space and centers the badge, and its 12dp side padding keeps long
    // text off the edges.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // Clipping comes before the background so the 50% black fill follows the rounded corners.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0f, 0f, 0f, 0.5f))
                .padding(horizontal = 8.dp, vertical = 4.dp)
                .wrapContentSize(Alignment.Center),
            contentAlignment = Alignment.TopStart,

            ) {
            // Only the exact tag ru-RU selects Russian, so a tag such as ru or ru-BY gets the
            // English text.
            Text(
                text = if (Locale.current.toLanguageTag() == "ru-RU") "Невозможно использовать это видео. Пожалуйста, попробуйте другое" else "Can't use this video. Please try another",
                style = TextStyle(
                    color = Color(0xFFFFFFFF),
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}
