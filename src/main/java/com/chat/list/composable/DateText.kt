/*
 * Draws a message's footer as one right-aligned row: an optional edited label, then the formatted
 * time, then a status icon for the user's own messages. The creation time is formatted first, and
 * if that fails nothing is drawn at all. Text colours come from textColor when given, else from
 * the shared colors; both texts use the same 10 nssp W600 style, so a style change must be made in
 * both places.
 */
package com.chat.list.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.chat.list.MessageDTO
import com.chat.list.isMyMessage
import com.chat.utils.formatTimeOrNull
import com.chat.utils.nssp

import unnamed.ThemeFont
import unnamed.fontFamily

@Composable
fun DateText(item: MessageDTO, iconColor: Color? = null, textColor: Color? = null, modifier: Modifier = Modifier) {
    // A null from formatTimeOrNull returns before the Row is built, so the edited label and the
    // status icon are dropped with the time.
    val date = item.createdAt.formatTimeOrNull() ?: return
    // The caller's modifier is chained after wrapContentHeight, so its own size and padding rules
    // are applied on top.
    Row(
        modifier = Modifier
            .wrapContentHeight()
            .then(modifier),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Drawn before the time so it sits to its left; the 2 dp end padding is the only gap
        // between the two texts.
        if (item.flags.isEdited) {
            Text(
                text = labels.changed,
                modifier = Modifier
                    .padding(
                        start = 0.dp,
                        top = 0.dp,
                        end = 2.dp,
                        bottom = 0.dp
                    )
                    .wrapContentWidth(),
                style = TextStyle(
                    color = textColor ?: colors.lightenedText,
                    fontSize = 10.nssp,
                    fontFamily = fontFamily(ThemeFont.Weight.W600)
                )
            )
        }
        Text(
            text = date,
            style = TextStyle(
                color = textColor ?: colors.lightenedText,
                fontSize = 10.nssp,
                fontFamily = fontFamily(ThemeFont.Weight.W600)
            ))
        // Only the sender sees a status icon; a seen message shows it checked. Null colours are
        // passed through unchanged for StatusIcon to handle.
        if (item.isMyMessage) {
            StatusIcon(
                checked = item.flags.isSeen,
                mainColor = iconColor,
                lightenedColor =  textColor
            )
        }

    }
}

/**
 * One preview is rendered for each message in ItemsProvider_DateText, with no colour overrides.
 */
@Preview
@Composable
fun Preview_DateText(@PreviewParameter(ItemsProvider_DateText::class) item: MessageDTO) {
    DateText(item)
}
