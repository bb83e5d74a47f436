/*
 * Shows a system message as one centered line of clickable text across the full row width, with
 * its color taken from the message-list config's theme; action clicks inside the text go straight
 * to the caller.
 */
package com.chat.list.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.chat.commonComponents.AppClickableText
import com.chat.commonComponents.ColorWay
import com.chat.list.MessageDTO
import com.chat.list.generateStub
import com.chat.utils.ClickableAction
import com.chat.utils.nssp

import unnamed.ThemeFont
import unnamed.fontFamily

@Preview
@Composable
fun SystemMessagePreview() {

    // Not wrapped in AppTheme, so colors resolves to the default config given to LocalConfig.
    val dto = MessageDTO.generateStub()
    SystemMessage(
        item = dto,
        onClick = {}
    )
}
@Composable
fun SystemMessage(
    item: MessageDTO,
    onClick: (ClickableAction) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Fixed to Received for every system message, whatever the DTO holds.
        val colorWay = ColorWay.Received

        // Null content renders as empty text, so the row still takes up its 8 dp bottom padding.
        AppClickableText(
            text = item.content ?: "",
            style = TextStyle(
                color = colors.lightenedText,
                fontSize = 12.nssp,
                fontFamily = fontFamily(ThemeFont.Weight.W500)
            ),
            modifier = Modifier
                .padding(horizontal = 16.dp),
            way = colorWay,
            onActionClick = onClick
        )
    }

}
