package com.chat.list.composable

/**
 * Whether a text message bubble sits inside or outside its message group.
 */
internal enum class TextMessageExtraTopOffset { InGroup, OutGroup }
