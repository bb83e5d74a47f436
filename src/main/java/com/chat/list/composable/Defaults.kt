/*
 * Builds defaultConfig, one fixed MessageListConfig made wholly from literal values, so every read
 * gets the same object. Sizes are in nssp and colours are explicit ARGB values. The
 * LookyFontsStyles block takes its colours from the DEFAULT_COLOR_ACCENT and
 * DEFAULT_COLOR_MAIN_TEXT constants rather than literals, and LookyColors keeps its own defaults.
 * The labels mix English with a few Russian strings. The current profile is PREVIEW_MY_PROFILE_ID,
 * which is the only link between this config and any preview message said to be the user's own.
 */
package com.chat.list.composable

import androidx.compose.ui.graphics.Color

import com.chat.list.ChannelDTO
import com.chat.list.ChannelFlagsDTO
import com.chat.list.Labels
import com.chat.list.MessageListConfig
import com.chat.utils.nssp

import unnamed.DEFAULT_COLOR_ACCENT
import unnamed.DEFAULT_COLOR_MAIN_TEXT
import unnamed.LookyColors
import unnamed.LookyFontsStyles
import unnamed.LookyTheme
import unnamed.ThemeFont

/**
 * Fallback config used by previews. LookyTheme takes positional arguments, so reordering them
 * swaps which colour or font goes to which slot. Paddings are 0, and the emoji list and context menu
 * actions are empty. Labels containing {{name}} keep that placeholder as literal text here. today
 * and yesterday supply the relative day words. The channel is a group with no members, owned by
 * the user, who is not an admin.
 */
val defaultConfig = MessageListConfig(
    theme =  LookyTheme(
        Color(0xFFFFFFFF),
        ThemeFont(size = 12.nssp, weight = ThemeFont.Weight.W700, color = Color(0xFF3E4757)),
        ThemeFont(size = 12.nssp, weight = ThemeFont.Weight.W400, color = Color(0xFF3E4757)),
        ThemeFont(size = 14.nssp, weight = ThemeFont.Weight.W400, color = Color(0xFF3E4757)),
        Color(0xFFE6DBFD),
        ThemeFont(size = 10.nssp, weight = ThemeFont.Weight.W400, color = Color(0xFF9FA4AC)),
        ThemeFont(size = 10.nssp, weight = ThemeFont.Weight.W600, color = Color(0xFF9FA4AC)),
        ThemeFont(size = 14.nssp, weight = ThemeFont.Weight.W500, color = Color(0xFF9FA4AC)),
        ThemeFont(size = 18.nssp, weight = ThemeFont.Weight.W400),
        Color(0xFFFFFFFF),
        Color(0xFFD8DADD),
        Color(0xFF9FA4AC),
        Color(0xFF793FF3),
        Color(0xFFF2F2F2),
        ThemeFont(size = 12.nssp, weight = ThemeFont.Weight.W600, color = Color(0xFFFFFFFF)),
        ThemeFont(size = 8.nssp, weight = ThemeFont.Weight.W400, color = Color(0xFFFFFFFF)),
        LookyColors(),
        LookyFontsStyles(
            ThemeFont(size = 12.nssp, weight = ThemeFont.Weight.W600, color = DEFAULT_COLOR_ACCENT),
            ThemeFont(size = 14.nssp, weight = ThemeFont.Weight.W400, color = DEFAULT_COLOR_MAIN_TEXT),
            ThemeFont(size = 12.nssp, weight = ThemeFont.Weight.W400, color = DEFAULT_COLOR_MAIN_TEXT),
            ThemeFont(size = 14.nssp, weight = ThemeFont.Weight.W600, color = DEFAULT_COLOR_ACCENT),
            ThemeFont(size = 20.nssp, weight = ThemeFont.Weight.W700, color = DEFAULT_COLOR_MAIN_TEXT),
            ThemeFont(size = 16.nssp, weight = ThemeFont.Weight.W600, color = DEFAULT_COLOR_MAIN_TEXT),
            ThemeFont(size = 16.nssp, weight = ThemeFont.Weight.W600, color = DEFAULT_COLOR_MAIN_TEXT)
        )
    ),
    chatModel = ChannelDTO(
        id = "channel-1",
        type = "GROUP",
        name = "Котик бот",
        photo = "https://cdn.chat.example/profile/preview-avatar.jpg",
        members = emptyList(),
        flags = ChannelFlagsDTO(isOwner = true, isAdmin = false)
    ),
    labels = Labels(
        botOwnerText = "Bot creator - {{name}}",
        botAuthorText = "Author: {{name}}",
        theirReactionOnStoryMessageLabel = "Reaction on your story",
        myReactionOnStoryMessageLabel = "Your reaction on story",
        theirStoryMessageLabel = "A story has been sent to you",
        myStoryMessageLabel = "You have submitted a story",
        theirBotMessageLabel = "A bot message has been sent to you",
        myBotMessageLabel = "You have submitted a bot message",
        chatChangeTitleAndCoverButton = "Change title and cover",
        members = "Members",
        copyLink = "Скопировать ссылку",
        addMembers = "Добавить",
        replyMediaTypeLabel_image = "Image",
        replyMediaTypeLabel_video = "Video",
        replyMediaTypeLabel_pdf = "PDF File",
        replyMediaTypeLabel_post = "Post",
        replyMediaTypeLabel_story = "Story",
        replyMediaTypeLabel_file = "File",
        replyMediaTypeLabel_profile = "Profile",
        replyMediaTypeLabel_bot = "Bot",
        forwardAuthorLabel = "Forwarded from",
        changed = "Changed",
    ),
    paddingTop = 0,
    paddingBottom = 0,
    currentProfileId = PREVIEW_MY_PROFILE_ID,
    emojiList = emptyList(),
    actions = emptyList(),
    today = "today",
    yesterday = "yesterday"
)

/**
 * As a const val it is inlined at compile time, so defaultConfig can use it even though it is
 * declared below. Being internal, it is visible across this module but not outside it.
 */
internal const val PREVIEW_MY_PROFILE_ID = "123"
