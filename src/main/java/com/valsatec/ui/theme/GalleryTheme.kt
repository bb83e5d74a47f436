/*
 * Builds the gallery's Material 3 theme. The Inter family is loaded from bundled font resources
 * and applied to a few typography styles. The stock dark or light colour scheme is chosen by the
 * caller's flag rather than read from the system.
 */
package com.valsatec.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.valsatec.R

/**
 * Each weight maps to its own font file.
 */
private val Inter = FontFamily(
    Font(R.font.inter, FontWeight.Normal),
    Font(R.font.inter_medium, FontWeight.Medium),
    Font(R.font.inter_semibold, FontWeight.SemiBold),
    Font(R.font.inter_bold, FontWeight.Bold),
    Font(R.font.inter_black, FontWeight.Black),
)

/**
 * Only these five styles switch to Inter. The display, headline, titleLarge, titleSmall,
 * labelMedium and labelSmall styles keep the default family.
 */
private val InterTypography = Typography().run {
    copy(
        bodyLarge = bodyLarge.copy(fontFamily = Inter),
        bodyMedium = bodyMedium.copy(fontFamily = Inter),
        bodySmall = bodySmall.copy(fontFamily = Inter),
        labelLarge = labelLarge.copy(fontFamily = Inter),
        titleMedium = titleMedium.copy(fontFamily = Inter),
    )
}

@Composable
fun GalleryTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (darkTheme) darkColorScheme() else lightColorScheme(),
        typography = InterTypography,
        content = content,
    )
}
