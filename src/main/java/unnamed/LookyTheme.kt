/*
 * Defines the theme model, default colour constants and the font lookup used to style text. An
 * integer weight goes through toWeight to a ThemeFont.Weight, and fontFamily then turns that
 * Weight into a FontFamily. Outside inspection mode, that family is built from an Inter file in
 * the app's assets. The font helpers are composable, so they must be called during composition,
 * where the current Context supplies the AssetManager.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.font.FontFamily

/**
 * Immutable bundle of every colour and font a screen needs; being a data class, variants can be
 * derived with copy while the other fields stay the same.
 */
data class LookyTheme(
    val primary: Color,
    val postAuthorFont: ThemeFont,
    val postHeaderDateFont: ThemeFont,
    val messageFont: ThemeFont,
    val chatMessage: Color,
    val dateSeparatorFont: ThemeFont,
    val messageDateFont: ThemeFont,
    val reactionFont: ThemeFont,
    val actionFont: ThemeFont,
    val actionBackground: Color,
    val lightenedBorder: Color,
    val lightenedText: Color,
    val accent: Color,
    val lootboxCard: Color,

    val attachmentStoryHeaderAuthor: ThemeFont,
    val attachmentStoryHeaderDate: ThemeFont,

    val colors: LookyColors,
    val fontStyles: LookyFontsStyles
)

/**
 * Colours are written as ARGB hex, with the top byte as alpha, so a leading 0xFF means fully
 * opaque.
 */
val DEFAULT_COLOR_ACCENT = Color(0xFF793FF3)
val DEFAULT_COLOR_MAIN_TEXT = Color(0xFF3E4757)
val DEFAULT_COLOR_PRIMARY_SUBJECT_TEXT = Color(0xFFA6A6A6)
val DEFAULT_COLOR_UNIVERSAL_LIGHT = Color(0xFFFFFFFF)
val DEFAULT_COLOR_CHAT_MESSAGE = Color(0xFFE6DBFD)
val DEFAULT_COLOR_LIGHTENED_BORDER = Color(0xFFD8DADD)
val DEFAULT_COLOR_LIGHTENED_TEXT = Color(0xFF9FA4AC)
/**
 * Alpha 0xB2 is 178 of 255, so this black is about 70 percent opaque.
 */
val DEFAULT_COLOR_DARKENING = Color(0xB2000000)
val DEFAULT_COLOR_CHAT_BG = Color(0xFFEFEFEF)
val DEFAULT_COLOR_NFT_BG_COMP = Color(0xFF35137A)
val DEFAULT_COLOR_TEXT_IN_MESSAGE = Color(0xFF2A5DD3)
val DEFAULT_COLOR_PRIMARY = Color(0xFFFFFFFF)
val DEFAULT_COLOR_IN_CHAT_MESSAGE = Color(0xFFFFFFFF)

/**
 * Only the exact values 100 to 900 in steps of 100 match; anything else falls to default. For
 * example 450.toWeight() gives W400, and null.toWeight(ThemeFont.Weight.W700) gives W700.
 */
fun Int?.toWeight(default: ThemeFont.Weight = ThemeFont.Weight.W400): ThemeFont.Weight = when (this) {
    100 -> ThemeFont.Weight.W100
    200 -> ThemeFont.Weight.W200
    300 -> ThemeFont.Weight.W300
    400 -> ThemeFont.Weight.W400
    500 -> ThemeFont.Weight.W500
    600 -> ThemeFont.Weight.W600
    700 -> ThemeFont.Weight.W700
    800 -> ThemeFont.Weight.W800
    900 -> ThemeFont.Weight.W900
    else -> default
}

/**
 * Each call constructs a new FontFamily from the asset path, reading assets from the Context of
 * the current composition.
 */
@Composable
fun inter100() =
    FontFamily(androidx.compose.ui.text.font.Font("fonts/Inter-Thin.ttf", LocalContext.current.assets))

@Composable
fun inter200() =
    FontFamily(androidx.compose.ui.text.font.Font("fonts/Inter-ExtraLight.ttf", LocalContext.current.assets))

@Composable
fun inter300() =
    FontFamily(androidx.compose.ui.text.font.Font("fonts/Inter-Light.ttf", LocalContext.current.assets))

@Composable
fun inter400() =
    FontFamily(androidx.compose.ui.text.font.Font("fonts/Inter-Regular.ttf", LocalContext.current.assets))

@Composable
fun inter500() =
    FontFamily(androidx.compose.ui.text.font.Font("fonts/Inter-Medium.ttf", LocalContext.current.assets))

@Composable
fun inter600() =
    FontFamily(androidx.compose.ui.text.font.Font("fonts/Inter-SemiBold.ttf", LocalContext.current.assets))

@Composable
fun inter700() =
    FontFamily(androidx.compose.ui.text.font.Font("fonts/Inter-Bold.ttf", LocalContext.current.assets))

@Composable
fun inter800() =
    FontFamily(androidx.compose.ui.text.font.Font("fonts/Inter-ExtraBold.ttf", LocalContext.current.assets))

@Composable
fun inter900() =
    FontFamily(androidx.compose.ui.text.font.Font("fonts/Inter-Black.ttf", LocalContext.current.assets))

// In inspection mode the system sans-serif family is used instead of the Inter assets.
@Composable
fun fontFamily(weight: ThemeFont.Weight) = when (weight) {
    // Only the matching branch runs, so at most one Inter file is loaded per call. The else branch
    // makes the result nullable, so callers must handle null for any Weight value not listed here.
    ThemeFont.Weight.W100 -> if (LocalInspectionMode.current) FontFamily.SansSerif else inter100()
    ThemeFont.Weight.W200 -> if (LocalInspectionMode.current) FontFamily.SansSerif else inter200()
    ThemeFont.Weight.W300 -> if (LocalInspectionMode.current) FontFamily.SansSerif else inter300()
    ThemeFont.Weight.W400 -> if (LocalInspectionMode.current) FontFamily.SansSerif else inter400()
    ThemeFont.Weight.W500 -> if (LocalInspectionMode.current) FontFamily.SansSerif else inter500()
    ThemeFont.Weight.W600 -> if (LocalInspectionMode.current) FontFamily.SansSerif else inter600()
    ThemeFont.Weight.W700 -> if (LocalInspectionMode.current) FontFamily.SansSerif else inter700()
    ThemeFont.Weight.W800 -> if (LocalInspectionMode.current) FontFamily.SansSerif else inter800()
    ThemeFont.Weight.W900 -> if (LocalInspectionMode.current) FontFamily.SansSerif else inter900()
    else -> null
}
