/*
 * Centers a lazy-list item in the viewport, with or without animation. An off-screen item is first
 * scrolled to the top, and then both paths scroll again by half the viewport minus half the item.
 * Exceptions are logged, not thrown.
 */
package com.chat.utils

import androidx.compose.foundation.lazy.LazyListState
import com.newrelic.agent.android.instrumentation.LogInstrumentation

private const val TAG = "LazyListState.utils"

suspend fun LazyListState.scrollToItemCentered(index: Int) =
    scrollToItemCentered(index, false)

suspend fun LazyListState.animateScrollToItemCentered(index: Int) =
    scrollToItemCentered(index, true)


private suspend fun LazyListState.scrollToItemCentered(index: Int, animated: Boolean) {
    try {
        val visibleItems = layoutInfo.visibleItemsInfo
        // Nothing is laid out yet, so there is no viewport to measure.
        if (visibleItems.isEmpty()) return

        val firstVisibleItemIndex = visibleItems.first().index
        val lastVisibleItemIndex = visibleItems.last().index

        // check if we need to scroll
        if (index in firstVisibleItemIndex..lastVisibleItemIndex) {
            centerItem(index, animated)
            return
        }

        // scroll to position before center item on the current screen
        if(animated)
            // This brings the target into visibleItemsInfo, which centerItem needs in order to
            // find it.
            animateScrollToItem(index)
        else
            scrollToItem(index)

        // then center it to the middle of the screen
        centerItem(index, animated)
    } catch (ex: Exception){
        LogInstrumentation.e(TAG, "#scrollToItemCentered()", ex)
    }
}

private suspend fun LazyListState.centerItem(index: Int, animated: Boolean) {
    // Does nothing when the item is not among the visible items.
    layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }?.also { item ->
        val center =
            (layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset) / 2
        val childCenter = item.size / 2
        // With a 1000 px viewport and a 200 px item, offset is 400, so scrolling to the index with
        // -400 puts the item's top at 400.
        val offset = center - childCenter

        if(animated)
            animateScrollToItem(index, -offset)
        else
            scrollToItem(index, -offset)
    }
}
