/*
 * Scrolls a lazy grid with animation so the target item stops a sticky-header height below the
 * top; the distance is computed once, then each frame's increment is sent as a raw delta.
 */
package com.valsatec.ui.galleryView.galleryViewContent

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyLayoutScrollScope

suspend fun ScrollScope.animateScrollToItem(
    gridState: LazyGridState,
    listItemIndex: Int,
    stickyHeaderOffset: Int
) {
    val layoutScrollScope = LazyLayoutScrollScope(
        gridState,
        this
    )
    val scrollDistance = with(layoutScrollScope) {
        calculateDistanceTo(
            listItemIndex,
            -stickyHeaderOffset
        )
    }
    var lastValue = 0f
    Animatable(0f).animateTo(
        targetValue = scrollDistance.toFloat(),
        animationSpec = AUTO_SCROLL_FLOAT_ANIMATION_SPEC
    ) {
        // Frames report cumulative values, so values 0, 40, 100 dispatch 40 then 60.
        val delta = value - lastValue
        gridState.dispatchRawDelta(delta)
        lastValue = value
    }
}
