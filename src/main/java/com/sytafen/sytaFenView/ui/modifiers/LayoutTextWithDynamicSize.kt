package com.sytafen.sytaFenView.ui.modifiers

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import com.sytafen.utils.LogFactory
import kotlin.math.roundToInt

/**
 * This modifier is used to measure text and size the layout to the measured text plus padding
 *
 * It also does check of measured size to see if it's different than before and only then reports it
 *
 * @param textProvider - provides text to be measured
 * @param textStyle - style of text to be measured
 * @param maxWidth - max width that text using measure constraints
 * @param onMeasuredSizeChange - callback to report changes to measured size
 */
fun Modifier.layoutTextWithDynamicSize(
    textProvider: () -> String,
    textStyle: TextStyle,
    maxWidth: Dp,
    paddingHorizontal: Dp,
    paddingVertical: Dp,
    onMeasuredSizeChange: (IntSize) -> Unit,
) = composed {
    val textMeasurer = rememberTextMeasurer()
    val previouslyMeasuredSize = remember { mutableStateOf<IntSize?>(null) }
    val logPrefix = "layoutTextWithDynamicSize(..., maxWidth: $maxWidth, paddingHorizontal: $paddingHorizontal, paddingVertical: $paddingVertical)"
    log { "$logPrefix | creating modifier" }
    layout { measurable, constraints ->
        val text = textProvider()
        log { "$logPrefix | measure start" }
        val maxWidthPx = maxWidth.roundToPx()
        // Padding is doubled because it applies on both sides; for example, 8.dp at density 2
        // gives 32px.
        val totalPaddingHorizontalPx = 2 * paddingHorizontal.roundToPx()
        val totalPaddingVerticalPx = 2 * paddingVertical.roundToPx()
        // Text may use the max width less both paddings (200.dp and 8.dp at density 2 gives 400 -
        // 32 = 368px). It is at least 2dp wide and one font size tall, so empty text still gets a
        // box.
        val textConstraints = Constraints(
            minWidth = (2 * density).roundToInt(),
            maxWidth = maxWidthPx - totalPaddingHorizontalPx,
            minHeight = textStyle.fontSize.roundToPx(),
            maxHeight = Int.MAX_VALUE,
        )
        val measuredText = textMeasurer.measure(
            text = text,
            style = textStyle,
            constraints = textConstraints,
        )
        val placeableWidth = measuredText.size.width + totalPaddingHorizontalPx
        val placeableHeight = measuredText.size.height + totalPaddingVerticalPx
        // Exact constraints force the content to text size plus padding, whatever the incoming
        // constraints are.
        val placeableConstraints = Constraints(
            minWidth = placeableWidth,
            maxWidth = placeableWidth,
            minHeight = placeableHeight,
            maxHeight = placeableHeight,
        )
        val placeable = measurable.measure(placeableConstraints)
        val measuredSize = IntSize(placeable.width, placeable.height)

        log { "$logPrefix | totalPaddingHorizontalPx: $totalPaddingHorizontalPx, totalPaddingVerticalPx: $totalPaddingVerticalPx, textConstraints: ${textConstraints.toString()}, placeableConstraints: ${placeableConstraints.toString()}, measuredSize: ${measuredSize.toString()}, previouslyMeasuredSize: ${previouslyMeasuredSize.value}" }

        // Only a changed size is reported. The first measure always reports, since the stored size
        // starts as null.
        if (measuredSize != previouslyMeasuredSize.value) {
            onMeasuredSizeChange(measuredSize)
        }
        previouslyMeasuredSize.value = measuredSize

        layout(width = placeable.width, height = placeable.height) {
            placeable.placeRelative(0, 0)
        }
    }
        .then(Modifier.padding(horizontal = paddingHorizontal, vertical = paddingVertical))
}

private val log = LogFactory("layoutTextWithDynamicSize")
