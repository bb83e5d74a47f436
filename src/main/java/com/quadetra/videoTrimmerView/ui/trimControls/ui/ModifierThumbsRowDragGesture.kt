/*
 * Adds horizontal drag scrolling to the thumbnails row by feeding each drag delta into the shared
 * view model's row offset. The view model's setter sets the final offset, and any delta it doesn't
 * take goes to the overscroll effect. The player stays in scrubbing mode while a scroll runs. When
 * the scroll stops, scrubbing ends and the exposed time is sent to JS.
 */
package com.quadetra.videoTrimmerView.ui.trimControls.ui

import androidx.compose.foundation.overscroll
import androidx.compose.foundation.rememberOverscrollEffect
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier

import com.quadetra.videoTrimmerView.viewModel.VideoTrimmerViewModel

@Composable
internal fun Modifier.thumbsRowDragGesture(): Modifier {

    val currentVideoTrimmerViewModel = VideoTrimmerViewModel.local.current

    val overscrollEffect = rememberOverscrollEffect()
    // Reports back how much of the delta was actually consumed after the offset is applied
    val scrollableState = rememberScrollableState { delta ->
        val wasThumbsRowOffsetX = currentVideoTrimmerViewModel.thumbsRowOffsetX
        currentVideoTrimmerViewModel._setThumbsRowOffsetX(
            delta + wasThumbsRowOffsetX
        )
        // For example, if the offset was -100, the delta is -50 and the setter stores -120, this
        // returns -20, so -30 is left for the overscroll effect.
        currentVideoTrimmerViewModel.thumbsRowOffsetX - wasThumbsRowOffsetX
    }
    // This effect restarts each time the scroll starts or stops, so the scrubbing mode always
    // follows the current scroll state.
    LaunchedEffect(scrollableState.isScrollInProgress) {
        currentVideoTrimmerViewModel.videoPlayerController.exoPlayer.setScrubbingModeEnabled(
            scrollableState.isScrollInProgress
        )
        if (!scrollableState.isScrollInProgress) {
            currentVideoTrimmerViewModel.emitExposedTimeChangedEventToJs()
        }
    }
    val isThumbsRowScrollable = currentVideoTrimmerViewModel.isThumbsRowScrollable
    return then(
        Modifier
            .scrollable(
                state = scrollableState,
                orientation = Orientation.Horizontal,
                enabled = isThumbsRowScrollable,
                overscrollEffect = overscrollEffect
            )
            .overscroll(overscrollEffect)
    )
}
