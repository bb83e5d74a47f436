/*
 * Draws a check-mark status icon, or nothing when the state is null, with checked choosing between
 * the main and lightened tint.
 */
package com.chat.list.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.chat.R

@Composable
fun StatusIcon(checked: Boolean?,  mainColor: Color? = null, lightenedColor: Color? = null) {
    // A null state returns before any icon is emitted.
    checked ?: return
    Icon(
        painter = painterResource(R.drawable.ic_recieve_check),
        contentDescription = "status icon",
        modifier = Modifier.padding(start = 2.dp),
        tint = if (checked) mainColor ?: colors.mainText else lightenedColor ?: colors.lightenedText
    )
}
