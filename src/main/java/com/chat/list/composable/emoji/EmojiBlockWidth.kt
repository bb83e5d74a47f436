/*
 * Closed set of width modes for an emoji block; only Exactly carries a concrete Dp width.
 */
package com.chat.list.composable.emoji

import androidx.compose.ui.unit.Dp

sealed class EmojiBlockWidth {

    object FillParent : EmojiBlockWidth()

    object WrapContent : EmojiBlockWidth()
    data class Exactly(
        val width: Dp
    ) : EmojiBlockWidth()
    object MessageWidth : EmojiBlockWidth()
}
