/*
 * Watches a LazyListState and calls a callback when scrolling brings the list near either end. One
 * effect launches two collectors, one per edge, and each maps the layout info to a boolean that is
 * passed on only when it changes.
 */
package com.chat.list.composable

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@Composable
fun ObserveScrollToNewMessages(
    listState: LazyListState,
    buffer: Int = 2,
    onLoadAfter: () -> Unit,
    onLoadBefore: () -> Unit
) {
    LaunchedEffect(
        listState,
        remember<suspend CoroutineScope.() -> Unit>(listState, buffer, onLoadAfter, onLoadBefore) {
            {
                // Load when the last visible item comes within the buffer of the end of the list
                launch {
                    snapshotFlow {
                        listState.layoutInfo.let { layoutInfo ->
                            val lastVisibleItemIndex = layoutInfo.run {
                                visibleItemsInfo.lastOrNull()?.index ?: 0
                            } + 1

                            // With buffer 2 and 10 items, a last visible index of 8 gives 9 > 8,
                            // which is true, while index 7 gives 8, which is false.
                            lastVisibleItemIndex > layoutInfo.totalItemsCount - buffer
                        }
                    }
                        .distinctUntilChanged()
                        .collect {
                            // Because of distinctUntilChanged, this fires once on each entry into
                            // the zone, not on every frame spent inside it.
                            if (it) {
                                onLoadBefore()
                            }
                        }
                }

                // Load when the first visible item comes within the buffer of the start of the list
                launch {
                    snapshotFlow {
                        listState.layoutInfo.run {
                            val firstVisibleItem = visibleItemsInfo.firstOrNull()
                            // An empty visible list counts as index 0, which is below any positive
                            // buffer.
                            firstVisibleItem?.index ?: 0
                        } < buffer
                    }
                        .distinctUntilChanged()
                        .collect {
                            if (it) {
                                onLoadAfter()
                            }
                        }
                }
            }
        }
    )
}
