/*
 * Shows the current selection length beside the longest selection allowed, both in seconds with
 * two decimals and centred in the parent column. The selection is drawn in white and the limit in
 * grey. The limit is the smaller of the maximum selectable duration and the video's length.
 */
package com.quadetra.videoTrimmerView.ui.trimControls.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.withStyle

import com.quadetra.videoTrimmerView.utils.withCoercedFontScaleForText
import com.quadetra.videoTrimmerView.viewModel.VideoTrimmerViewModel

@Composable
fun ColumnScope.SelectionDurationsNote() {
    val viewModel = VideoTrimmerViewModel.local.current

    // Two styled spans are built into a single string so that both values render in one Text.
    with(AnnotatedString.Builder()) {
        withStyle(SpanStyle(color = Color.White)) {
            append(viewModel.selectionDurationMs.msToSeconds())
        }
        withStyle(SpanStyle(color = Color(android.graphics.Color.parseColor("#888888")))) {
            // The cap never exceeds the video length; for example, a 30000 ms maximum on a 12500
            // ms video shows " / 12.50".
            append(" / ${minOf(viewModel.maxSelectableDurationMs, viewModel.videoDurationMs).msToSeconds()}")
        }
        toAnnotatedString()
    }.let {
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = it,
            fontSize = 12.withCoercedFontScaleForText()
        )
    }
}

/**
 * The format uses the default locale, so the decimal separator may be a comma.
 */
private fun Float.toStringWithDecimals(decimalsAmount: Int = 2) =
    "%.${decimalsAmount}f".format(this)

/**
 * Milliseconds are divided as a float to keep the fraction; for example, 1500 becomes "1.50".
 */
private fun Long.msToSeconds() = (this / 1000f).toStringWithDecimals()
