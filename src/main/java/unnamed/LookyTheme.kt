package unnamed

import androidx.compose.ui.graphics.Color

/**
 * As a data class, equality covers every field, and copy() can derive a variant theme by
 * overriding only some of them.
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
