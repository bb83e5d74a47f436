/*
 * Holds a palette of named Compose colors for the theme, where each parameter falls back to a
 * default, so callers pass only the colors they want to change.
 */
package unnamed

import androidx.compose.ui.graphics.Color

/**
 * As a data class it gets equality and copy(), so a variant palette comes from copying with named
 * arguments; itemBg alone defaults to an inline ARGB literal.
 */
data class LookyColors(
    val primary: Color = DEFAULT_COLOR_PRIMARY,
    val accent: Color = DEFAULT_COLOR_ACCENT,
    val mainText: Color = DEFAULT_COLOR_MAIN_TEXT,
    val primarySubjectText: Color = DEFAULT_COLOR_PRIMARY_SUBJECT_TEXT,
    val universalLight: Color = DEFAULT_COLOR_UNIVERSAL_LIGHT,
    val chatMessage: Color = DEFAULT_COLOR_CHAT_MESSAGE,
    val lightenedBorder: Color = DEFAULT_COLOR_LIGHTENED_BORDER,
    val lightenedText: Color = DEFAULT_COLOR_LIGHTENED_TEXT,
    val chatBg: Color = DEFAULT_COLOR_CHAT_BG,
    val darkening: Color = DEFAULT_COLOR_DARKENING,
    val nftBgComp: Color = DEFAULT_COLOR_NFT_BG_COMP,
    val textInMessage: Color = DEFAULT_COLOR_TEXT_IN_MESSAGE,
    val inChatMessage: Color = DEFAULT_COLOR_IN_CHAT_MESSAGE,
    val itemBg: Color = Color(0xFFF2F2F2)
)
