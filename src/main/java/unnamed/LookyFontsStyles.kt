/*
 * Bundles ThemeFont styles for replies, forwards and headers; none has a default, so callers
 * supply all seven.
 */
package unnamed

class LookyFontsStyles(
    val replyAuthor: ThemeFont,
    val replyText: ThemeFont,
    val forwardAuthorLabel: ThemeFont,
    val forwardAuthor: ThemeFont,
    val headerLarge: ThemeFont,
    val headerMedium: ThemeFont,
    val headerSmall: ThemeFont
)
