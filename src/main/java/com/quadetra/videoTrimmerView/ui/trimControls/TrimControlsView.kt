/*
 * Renders the trim controls: an optional selection-duration note above a fixed-size bordered strip
 * that holds the thumbnails, the trim selection and the scrubber handle. Every value comes from
 * the VideoTrimmerViewModel provided through its composition local. The view fades in and out over
 * 300 ms as the model's visibility flag changes. It reports its bounds in root coordinates back to
 * the model, grown by the highlight padding when highlighted, and reports Rect.Zero once it is
 * fully hidden.
 */
package com.quadetra.videoTrimmerView.ui.trimControls

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.quadetra.videoTrimmerView.ui.trimControls.ui.SelectionDurationsNote
import com.quadetra.videoTrimmerView.ui.trimControls.ui.ThumbsRow
import com.quadetra.videoTrimmerView.ui.trimControls.ui.VideoScrubberHandleView
import com.quadetra.videoTrimmerView.ui.trimControls.ui.VideoTrimSelectionView
import com.quadetra.videoTrimmerView.ui.utils.useDidMeetCondition
import com.quadetra.videoTrimmerView.ui.utils.modifiers.conditional
import com.quadetra.videoTrimmerView.viewModel.VideoTrimmerViewModel

/**
 * Padding in dp around the dimmed highlight backdrop, converted to pixels by multiplying by
 * density; at density 2.75 it becomes 22 px.
 */
private const val HIGHLIGHT_AREA_PADDING_DP = 8

@Composable
fun TrimControlsView(getShouldBeHighlighted: () -> Boolean) {
    val model = VideoTrimmerViewModel.local.current
    // Nothing is composed while the condition given to useDidMeetCondition, a nonzero thumbs row
    // width, has not been met.
    if (!useDidMeetCondition { model.thumbsRowWidthDp != 0.0f }) {
        return
    }

    val shouldShow = model.shouldShowTrimControls
    // Stays true until the fade-out animation has finished
    var shouldBeShown by remember { mutableStateOf(shouldShow) }
    // Runs after each successful composition; showing sets shouldBeShown at once so the fade-in is
    // composed, while hiding leaves it true until finishedListener clears it.
    SideEffect {
        if (shouldShow) shouldBeShown = true
    }
    val alpha by
        animateFloatAsState(
            targetValue = if (shouldShow) 1.0f else 0.0f,
            animationSpec = tween(durationMillis = 300),
            finishedListener = { if (!shouldShow) shouldBeShown = false }
        )
    // While fully hidden the model receives an empty rect, so it does not keep the bounds of a
    // view that is no longer on screen.
    if (!shouldBeShown) {
        model.setTrimControlsViewRect(Rect.Zero)
        return
    }

    val density = LocalDensity.current.density
    var shouldBeHighlighted by remember { mutableStateOf(getShouldBeHighlighted()) }
    // The highlight is refreshed only while shouldShow is true, so during fade-out it keeps its
    // last value.
    SideEffect {
        if (shouldShow) shouldBeHighlighted = getShouldBeHighlighted()
    }
    Column(
        modifier =
            Modifier.conditional(shouldBeHighlighted) {
                    // Paints outside the column by the padding on every side; the backdrop's 0.5
                    // alpha is scaled by the fade, e.g. 0.25 at fade alpha 0.5.
                    drawBehind {
                        val padding = HIGHLIGHT_AREA_PADDING_DP * density
                        drawRoundRect(
                            Color.Black.copy(alpha = 0.5f * alpha),
                            topLeft = Offset(x = -padding, y = -padding),
                            size =
                                Size(
                                    width = this.size.width + 2 * padding,
                                    height = this.size.height + 2 * padding
                                ),
                            cornerRadius = CornerRadius(padding)
                        )
                    }
                }
                .graphicsLayer { this.alpha = alpha }
                .onPlaced { layoutCoordinates ->
                    var boundsInRoot = layoutCoordinates.boundsInRoot()
                    // Reported bounds match the drawn backdrop: 300x80 px bounds with 22 px
                    // padding become 344x124 px, moved 22 px up and left.
                    if (shouldBeHighlighted) {
                        val padding = HIGHLIGHT_AREA_PADDING_DP * density
                        boundsInRoot =
                            Rect(
                                offset =
                                    Offset(x = boundsInRoot.left - padding, y = boundsInRoot.top - padding),
                                size =
                                    Size(
                                        width = boundsInRoot.width + 2 * padding,
                                        height = boundsInRoot.height + 2 * padding
                                    )
                            )
                    }

                    model.setTrimControlsViewRect(boundsInRoot)
                }
    ) {
        // Single frame picker mode drops the duration note and its spacer.
        if (!model.isSingleFramePickerModeOn) {
            SelectionDurationsNote()
            Spacer(Modifier.height(6.dp))
        }
        // requiredSize fixes the strip at the trim selection's maximum width and 50 dp high,
        // whatever the parent's constraints.
        Box(
            modifier =
                Modifier.requiredSize(model.trimSelectionMaxWidthDp.dp, 50.dp)
                    .border(2.dp, Color.White, RoundedCornerShape(8.dp))
        ) {
            // Unbounded wrapContentWidth lets the content be wider than the strip, aligned at its
            // start, and translationX shifts it by thumbsRowOffsetX without a new layout.
            Box(
                modifier =
                    Modifier.wrapContentWidth(Alignment.Start, unbounded = true)
                        .graphicsLayer { translationX = model.thumbsRowOffsetX }
            ) {
                // Box draws later children on top, so the scrubber handle sits above the
                // selection, which sits above the thumbnails.
                ThumbsRow()
                VideoTrimSelectionView()
                VideoScrubberHandleView()
            }
        }
    }
}
