/*
 * Renders the header of a forwarded message as a fixed label line above the original author's
 * name, both single-line and aligned top-start. Messages that are not forwarded or lack a
 * referenced message draw nothing and only log a warning. The preview wraps the header in the app
 * theme.
 */
package com.chat.list.composable.forwards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter

import com.chat.list.MessageDTO
import com.chat.list.composable.AppTheme
import com.chat.list.composable.defaultConfig
import com.chat.list.composable.fonts
import com.chat.list.composable.labels
import com.chat.list.symbolicSingleLineName
import com.newrelic.agent.android.instrumentation.LogInstrumentation

private const val TAG = "ForwardHeader"

@Composable
fun ForwardHeader(
    item: MessageDTO,
    modifier: Modifier = Modifier
) {
    // takeIf yields null when the forwarded flag is off, so an unflagged message and a forwarded
    // one without refMessage both reach the early return.
    val refMessage = item.takeIf { it.flags.isForwarded }?.refMessage
    if (refMessage == null) {
        LogInstrumentation.w(TAG, "No refMessage")
        return
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val authorLabelStyle = fonts.forwardAuthorLabel.textStyle()
        Text(
            text = labels.forwardAuthorLabel,
            maxLines = 1,
            style = authorLabelStyle
        )
        val authorStyle = fonts.forwardAuthor.textStyle()
        // The name comes from the referenced message's author, not from the author of item itself.
        Text(
            text = refMessage.author.profile.symbolicSingleLineName(),
            maxLines = 1,
            style = authorStyle
        )
    }
}

@Preview
@Composable
fun ForwardHeaderPreview(
    @PreviewParameter(ForwardHeaderPreviewParamsProvider::class)
    params: ForwardHeaderPreviewParams
) {
    AppTheme(
        config = defaultConfig
    ) {
        ForwardHeader(item = params.item)
    }
}
