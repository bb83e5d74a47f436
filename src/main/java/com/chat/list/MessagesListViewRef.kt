/*
 * Callers drive the list through this handle: scope for coroutines over listState, scrollToIndex
 * with an optional offset, animation flag and callback, and isScrollAtTheEnd.
 */
package com.chat.list

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

/**
 * Handle to the composed list, set by MessagesListView.Content for the view manager and the action
 * handler.
 */
interface MessagesListViewRef {
    val scope: CoroutineScope
    val listState: LazyListState

    fun scrollToIndex(index: Int, scrollOffset: Int = 0, animate: Boolean = false, callback: (() -> Unit)? = null)

    fun isScrollAtTheEnd(): Boolean
}
