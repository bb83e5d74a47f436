/*
 * Converts React Native bridge maps and arrays into the message list's Kotlin configuration,
 * theme, labels and context actions. toConfig is the entry point: it takes the nested "theme" and
 * "labels" maps, which must be present, and hands them to toTheme and toLabels, and it builds the
 * "actions" array with toContextActions. The small getters at the top set the shared null rules. A
 * key that is absent or holds null falls back to a default or to null, while getColor without a
 * default throws. toTheme builds its font entries with getThemeFont and reads colors by key, so
 * one key such as "mainText" can feed several theme entries.
 */
package com.chat.list.mappers

import androidx.compose.ui.graphics.Color
import com.chat.list.Labels
import com.chat.list.MessageListConfig
import com.chat.list.MessageListContextAction
import com.chat.utils.nssp
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import unnamed.LookyColors
import unnamed.LookyFontsStyles
import unnamed.LookyTheme
import unnamed.ThemeFont
import unnamed.toWeight

/**
 * An absent key and an explicit null both yield defaultValue, so {"size": null} returns the
 * default instead of reaching getInt.
 */
internal fun ReadableMap.getIntOrDefault(name: String, defaultValue: Int): Int {
    return if (hasKey(name) && !isNull(name)) getInt(name) else defaultValue
}

internal fun ReadableMap.getIntOrNull(name: String): Int? {
    return if (hasKey(name) && !isNull(name)) getInt(name) else null
}

/**
 * The int goes to Compose's Color(Int) constructor, which reads it as a packed ARGB value.
 */
internal fun ReadableMap.getColorOrNull(key: String): Color? {
    return getIntOrNull(key)?.let { Color(it) }
}

/**
 * Throws a plain Exception naming the key when the key is absent or null. toTheme's LookyColors
 * block uses this overload, so a single missing color key fails the whole theme conversion.
 */
internal fun ReadableMap.getColor(key: String): Color {
    return getColorOrNull(key) ?: throw Exception("[Messenger] Color $key not provided")
}

/**
 * Never throws. An absent or null key yields defaultColor.
 */
internal fun ReadableMap.getColor(key: String, defaultColor: Color): Color {
    return getColorOrNull(key) ?: defaultColor
}

/**
 * mapNotNull drops null entries, so the list can be shorter than the array: [a, null, b] gives [a,
 * b].
 */
internal fun ReadableArray.toStringList(): List<String> {
    return (0 until size()).mapNotNull { getString(it) }
}

/**
 * Recurses into each entry's "submenu" array, so the nesting depth follows the input. Null entries
 * are skipped. A missing id or title throws through !!, a missing tint becomes Color.Black, and a
 * missing icon or submenu stays null.
 */
internal fun ReadableArray.toContextActions(): List<MessageListContextAction> {
    val res = mutableListOf<MessageListContextAction>()
    for (i in 0 until size()) {
        val map = getMap(i)
        if (map != null) {
            res.add(
                    MessageListContextAction(
                            id = map.getString("id")!!,
                            title = map.getString("title")!!,
                            tint = map.getColor("tint", Color.Black),
                            icon = map.getString("icon"),
                            submenu = map.getArray("submenu")?.toContextActions()
                    )
            )
        }
    }
    return res
}

/**
 * "theme", "labels", "currentProfileId", "actions", "today" and "yesterday" are required through
 * !!. Each padding is 0 only when its key is absent, and a missing "emojiList" array gives an
 * empty list.
 */
internal fun ReadableMap.toConfig(): MessageListConfig {
    return MessageListConfig(
            theme = this.getMap("theme")!!.toTheme(),
            labels = this.getMap("labels")!!.toLabels(),
            paddingTop = if (hasKey("paddingTop")) getInt("paddingTop") else 0,
            paddingBottom = if (hasKey("paddingBottom")) getInt("paddingBottom") else 0,
            currentProfileId = getString("currentProfileId")!!,
            emojiList = (getArray("emojiList")?.toArrayList() as List<String>?) ?: emptyList(),
            actions = getArray("actions")!!.toContextActions(),
            today = getString("today")!!,
            yesterday = getString("yesterday")!!,
            chatModel = chatModelAdapter.fromJson(getString("chatModel"))!!
    )
}

/**
 * Each field resolves on its own. For example, {"messageFontSize": 16} with no color key gives
 * 16.nssp and defaultColor, while an absent or null size gives defaultSize.nssp.
 */
internal fun ReadableMap.getThemeFont(
        sizeKey: String,
        weightKey: String,
        colorKey: String,
        defaultSize: Int = 12,
        defaultWeight: ThemeFont.Weight = ThemeFont.Weight.W400,
        defaultColor: Color = Color.Black
): ThemeFont {
    // The default size is chosen before nssp scales it. The weight arrives as a string, so
    // "600" becomes 600, while a non-numeric value becomes null before toWeight gets
    // defaultWeight.
    return ThemeFont(
            size = getIntOrDefault(sizeKey, defaultSize).nssp,
            weight = getString(weightKey)?.toIntOrNull().toWeight(defaultWeight),
            color = getIntOrNull(colorKey)?.let { Color(it) } ?: defaultColor
    )
}

/**
 * Each Labels parameter is read from the map key of the same name, so renaming a parameter also
 * means renaming the key the bridge sends.
 */
internal fun ReadableMap.toLabels(): Labels {
    // Any absent label becomes an empty string.
    return Labels(
            botOwnerText = getString("botOwnerText") ?: "",
            botAuthorText = getString("botAuthorText") ?: "",
            theirReactionOnStoryMessageLabel = getString("theirReactionOnStoryMessageLabel") ?: "",
            myReactionOnStoryMessageLabel = getString("myReactionOnStoryMessageLabel") ?: "",
            theirStoryMessageLabel = getString("theirStoryMessageLabel") ?: "",
            myStoryMessageLabel = getString("myStoryMessageLabel") ?: "",
            theirBotMessageLabel = getString("theirBotMessageLabel") ?: "",
            myBotMessageLabel = getString("myBotMessageLabel") ?: "",
            chatChangeTitleAndCoverButton = getString("chatChangeTitleAndCoverButton") ?: "",
            members = getString("members") ?: "",
            copyLink = getString("copyLink") ?: "",
            addMembers = getString("addMembers") ?: "",
            replyMediaTypeLabel_image = getString("replyMediaTypeLabel_image") ?: "",
            replyMediaTypeLabel_video = getString("replyMediaTypeLabel_video") ?: "",
            replyMediaTypeLabel_pdf = getString("replyMediaTypeLabel_pdf") ?: "",
            replyMediaTypeLabel_post = getString("replyMediaTypeLabel_post") ?: "",
            replyMediaTypeLabel_story = getString("replyMediaTypeLabel_story") ?: "",
            replyMediaTypeLabel_file = getString("replyMediaTypeLabel_file") ?: "",
            replyMediaTypeLabel_profile = getString("replyMediaTypeLabel_profile") ?: "",
            replyMediaTypeLabel_bot = getString("replyMediaTypeLabel_bot") ?: "",
            forwardAuthorLabel = getString("forwardAuthorLabel") ?: "",
            changed = getString("changed") ?: ""
    )
}

/**
 * The top-level entries use defaulted getters, so missing keys there fall back to the literal
 * colors and sizes. LookyColors uses the throwing getColor, however, so all fourteen of its keys
 * must be present. Font colors come from shared color keys rather than font-specific ones, and
 * actionBackground reads "primary" just as primary does. For example, an absent "messageFontSize"
 * with "mainText" present gives messageFont 14.nssp, W400, in the mainText color.
 */
internal fun ReadableMap.toTheme(): LookyTheme {
    // The fontStyles entries have fixed sizes and weights, and only their colors come from the
    // map, through the throwing "accent" and "mainText" lookups.
    return LookyTheme(
            primary = getColor("primary", Color.White),
            postAuthorFont = getThemeFont("postAuthorNameFontSize", "postAuthorNameFontWeight", "mainText", 12, ThemeFont.Weight.W700, Color(0xFF3E4757)),
            postHeaderDateFont = getThemeFont("postHeaderDateFontSize", "postHeaderDateFontWeight", "mainText", 12, ThemeFont.Weight.W400, Color(0xFF3E4757)),
            messageFont = getThemeFont("messageFontSize", "messageFontWeight", "mainText", 14, ThemeFont.Weight.W400, Color(0xFF3E4757)),
            chatMessage = getColor("chatMessage", Color(0xFFE6DBFD)),
            dateSeparatorFont = getThemeFont("dateSeparatorFontSize", "dateSeparatorFontWeight", "lightenedText", 10, ThemeFont.Weight.W400, Color(0xFF9FA4AC)),
            messageDateFont = getThemeFont("messageDateFontSize", "messageDateFontWeight", "lightenedText", 10, ThemeFont.Weight.W600, Color(0xFF9FA4AC)),
            reactionFont = getThemeFont("reactionFontSize", "reactionFontWeight", "reactionColor", 14, ThemeFont.Weight.W500, Color(0xFF9FA4AC)),
            actionFont = getThemeFont("actionFontSize", "actionFontWeight", "lightenedText", 18, ThemeFont.Weight.W400),
            actionBackground = getColor("primary", Color.White),
            lightenedBorder = getColor("lightenedBorder", Color(0xFFD8DADD)),
            lightenedText = getColor("lightenedText", Color(0xFF9FA4AC)),
            accent = getColor("accent", Color(0xFF793FF3)),
            lootboxCard = getColor("lootboxCard", Color(0xFFF2F2F2)),
            attachmentStoryHeaderAuthor = getThemeFont("attachmentStoryHeaderAuthorFontSize", "attachmentStoryHeaderAuthorFontWeight", "universalLight", 12, ThemeFont.Weight.W600, Color.White),
            attachmentStoryHeaderDate = getThemeFont("attachmentStoryHeaderDateFontSize", "attachmentStoryHeaderDateFontWeight", "universalLight", 8, ThemeFont.Weight.W400, Color.White),
            colors = LookyColors(
                    accent = getColor("accent"),
                    mainText = getColor("mainText"),
                    primarySubjectText = getColor("primarySubjectText"),
                    universalLight = getColor("universalLight"),
                    chatMessage = getColor("chatMessage"),
                    lightenedBorder = getColor("lightenedBorder"),
                    lightenedText = getColor("lightenedText"),
                    chatBg = getColor("chatBg"),
                    darkening = getColor("darkening"),
                    nftBgComp = getColor("nftBgComp"),
                    textInMessage = getColor("textInMessage"),
                    primary = getColor("primary"),
                    inChatMessage = getColor("inChatMessage"),
                    itemBg = getColor("itemBg")
            ),
            fontStyles = LookyFontsStyles(
                    replyAuthor = ThemeFont(12.nssp, ThemeFont.Weight.W600, getColor("accent")),
                    replyText = ThemeFont(14.nssp, ThemeFont.Weight.W400, getColor("mainText")),
                    forwardAuthorLabel = ThemeFont(12.nssp, ThemeFont.Weight.W400, getColor("mainText")),
                    forwardAuthor = ThemeFont(14.nssp, ThemeFont.Weight.W600, getColor("accent")),
                    headerLarge = ThemeFont(20.nssp, ThemeFont.Weight.W700, getColor("mainText")),
                    headerMedium = ThemeFont(16.nssp, ThemeFont.Weight.W600, getColor("mainText")),
                    headerSmall = ThemeFont(16.nssp, ThemeFont.Weight.W600, getColor("mainText"))
            )
    )
}

/**
 * "silent" is read directly with getBoolean, without the hasKey or isNull check the other getters
 * in this file use.
 */
internal fun ReadableMap.toRequestLoadAfterOptions(): RequestLoadAfterOptions {
    return RequestLoadAfterOptions(silent = getBoolean("silent"))
}
