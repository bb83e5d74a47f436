/*
 * Shows a reaction as a chip reading the emoji and its count separated by a space, for example "👍
 * 3", on the theme's item background inside EmojiContainer, with that container's padding and
 * clipping defaults.
 */
package com.chat.list.composable.debug

import androidx.compose.foundation.background
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.chat.list.ReactionDTO
import com.chat.list.composable.appTheme
import com.chat.list.composable.colors
import com.chat.utils.nssp

@Composable
fun EmojiButton(reaction: ReactionDTO, onClick: () -> Unit) {
    EmojiContainer(onClick, modifier = Modifier.background(colors.itemBg)) {
        Text(
            text = reaction.emoji + " " + reaction.count,
            color = colors.mainText,
            fontSize = 12.nssp,
            style = appTheme.reactionFont.textStyle()
        )
    }
}
