/*
 * Draws a full-width, horizontally centered row holding a rounded label for a message date string.
 * The label uses the appConfig today or yesterday text when the date matches those days, and the
 * formatted date otherwise. OUT_GROUP_SPACE sets the gap above and below, and appTheme supplies
 * the color and font.
 */
package com.chat.list.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.chat.utils.formatDate
import com.chat.utils.isToday
import com.chat.utils.isYesterday

@Composable
fun DateSeparator(createdAt: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 0.dp,
                top = OUT_GROUP_SPACE,
                end = 0.dp,
                bottom = OUT_GROUP_SPACE
            ),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Center
    ) {

        // The checks run in order, so a today match wins, and only dates matching neither check
        // reach formatDate.
        val dateLabel: String = if (createdAt.isToday()) {
            appConfig.today
        } else if (createdAt.isYesterday()) {
            appConfig.yesterday
        } else {
            createdAt.formatDate()
        }
        // The 8dp rounded Surface draws the primary-colored background, and the text's own padding
        // keeps the label off its edges.
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = appTheme.primary
        ) {
            Text(
                text = dateLabel,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = appTheme.dateSeparatorFont.textStyle()
            )
        }
    }
}
