package com.chat.list.composable

import androidx.compose.ui.graphics.Color

import com.chat.list.ChannelDTO
import com.chat.list.ChannelFlagsDTO
import com.chat.list.Labels
import com.chat.list.MessageListConfig
import com.chat.utils.getNssp

import unnamed.DEFAULT_COLOR_ACCENT
import unnamed.DEFAULT_COLOR_MAIN_TEXT
import unnamed.LookyColors
import unnamed.LookyFontsStyles
import unnamed.LookyTheme
import unnamed.ThemeFont

/**
 * Fallback config used by previews. LookyTheme takes positional arguments, so reordering them
 * swaps which colour or font goes to which slot. Recording limits are 0, and allowed entity types
 * and context menu actions are empty. Labels containing {{name}} keep that placeholder as literal
 * text here. Today and Yesterday supply the relative day words. The channel is a broadcast,
 * non-bot group with no members.
 */
val defaultConfig = MessageListConfig(
    theme =  LookyTheme(
        Color(0xFFFFFFFF),
        ThemeFont(size = 12.getNssp(), weight = ThemeFont.Weight.W700, color = Color(0xFF3E4757)),
        ThemeFont(size = 12.getNssp(), weight = ThemeFont.Weight.W400, color = Color(0xFF3E4757)),
        ThemeFont(size = 14.getNssp(), weight = ThemeFont.Weight.W400, color = Color(0xFF3E4757)),
        Color(0xFFE6DBFD),
        ThemeFont(size = 10.getNssp(), weight = ThemeFont.Weight.W400, color = Color(0xFF9FA4AC)),
        ThemeFont(size = 10.getNssp(), weight = ThemeFont.Weight.W600, color = Color(0xFF9FA4AC)),
        ThemeFont(size = 14.getNssp(), weight = ThemeFont.Weight.W500, color = Color(0xFF9FA4AC)),
        ThemeFont(size = 18.getNssp(), weight = ThemeFont.Weight.W400),
        Color(0xFFFFFFFF),
        Color(0xFFD8DADD),
        Color(0xFF9FA4AC),
        Color(0xFF793FF3),
        Color(0xFFF2F2F2),
        ThemeFont(size = 12.getNssp(), weight = ThemeFont.Weight.W600, color = Color(0xFFFFFFFF)),
        ThemeFont(size = 8.getNssp(), weight = ThemeFont.Weight.W400, color = Color(0xFFFFFFFF)),
        LookyColors(),
        LookyFontsStyles(
            ThemeFont(size = 12.getNssp(), weight = ThemeFont.Weight.W600, color = DEFAULT_COLOR_ACCENT),
            ThemeFont(size = 14.getNssp(), weight = ThemeFont.Weight.W400, color = DEFAULT_COLOR_MAIN_TEXT),
            ThemeFont(size = 12.getNssp(), weight = ThemeFont.Weight.W400, color = DEFAULT_COLOR_MAIN_TEXT),
            ThemeFont(size = 14.getNssp(), weight = ThemeFont.Weight.W600, color = DEFAULT_COLOR_ACCENT),
            ThemeFont(size = 20.getNssp(), weight = ThemeFont.Weight.W700, color = DEFAULT_COLOR_MAIN_TEXT),
            ThemeFont(size = 16.getNssp(), weight = ThemeFont.Weight.W600, color = DEFAULT_COLOR_MAIN_TEXT),
            ThemeFont(size = 16.getNssp(), weight = ThemeFont.Weight.W600, color = DEFAULT_COLOR_MAIN_TEXT)
        )
    ),
    channelInfo = ChannelDTO(
        id = "channel-1",
        type = "GROUP",
        name = "Котик бот",
        imageUrl = "https://cdn.chat.example/profile/preview-avatar.jpg",
        members = emptyList(),
        flags = ChannelFlagsDTO(isBroadcast = true, isBot = false)
    ),
    labels = Labels(
        get_bot_creator = "Bot creator - {{name}}",
        get_story_author = "Author: {{name}}",
        get_r_receive = "Reaction on your story",
        get_r_sended = "Your reaction on story",
        get_s_receive = "A story has been sent to you",
        get_s_sended = "You have submitted a story",
        get_m_receive = "A bot message has been sent to you",
        get_m_sended = "You have submitted a bot message",
        get_change_title_cover = "Change title and cover",
        get_members = "Members",
        get_copy_link = "Скопировать ссылку",
        get_add_member = "Добавить",
        get_image= "Image",
        get_video= "Video",
        get_pdf_file= "PDF File",
        get_post= "Post",
        get_story= "Story",
        get_file= "File",
        get_profile= "Profile",
        get_bot= "Bot",
        get_forwarder_from= "Forwarded from",
        Changed = "Changed",
    ),
    maxRecordingDurationSec = 0,
    maxRecordingSize = 0,
    messageInfoProfileId = PREVIEW_MY_PROFILE_ID,
    allowedEntityTypes = emptyList(),
    contextMenuActions = emptyList(),
    Today = "today",
    Yesterday = "yesterday"
)

/**
 * Used as messageInfoProfileId above. It is internal so other preview code in this module can
 * refer to the same profile id.
 */
internal const val PREVIEW_MY_PROFILE_ID = "123"
