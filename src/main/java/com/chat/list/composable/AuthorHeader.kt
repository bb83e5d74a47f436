/*
 * Shows a message author's name as one line of 12-size, weight-500 text in the accent color, with
 * a preview built from a stub message.
 */
package com.chat.list.composable

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import com.chat.list.MessageDTO
import com.chat.list.generateStub
import com.chat.list.symbolicSingleLineName
import com.chat.utils.nssp
import unnamed.ThemeFont
import unnamed.fontFamily

@Preview
@Composable
fun AuthorHeaderPreview() {
    AuthorHeader(MessageDTO.generateStub())
}

@Composable
fun AuthorHeader(item: MessageDTO, modifier: Modifier = Modifier) {
    // maxLines = 1 keeps a long name from wrapping onto a second line.
    Text(
        text = item.author.profile.symbolicSingleLineName(),
        modifier = modifier,
        maxLines = 1,
        style = TextStyle(
            color = colors.accent,
            fontSize = 12.nssp,
            fontFamily = fontFamily(ThemeFont.Weight.W500),
        ),
    )
}
