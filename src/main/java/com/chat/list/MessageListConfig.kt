package com.chat.list

import unnamed.LookyTheme

/**
 * The list's settings from the `config` prop (toConfig); AppTheme provides it to every composable.
 */
data class MessageListConfig(
    val theme: LookyTheme,
    val labels: Labels,
    val paddingTop: Int,
    val paddingBottom: Int,
    val currentProfileId: String,
    val emojiList: List<String>,
    val actions: List<MessageListContextAction>,
    val today: String,
    val yesterday: String,
    val chatModel: ChannelDTO,
)
