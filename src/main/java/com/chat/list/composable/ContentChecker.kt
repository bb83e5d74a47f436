/*
 * Renders content and then ifEmpty or ifHasContent, depending on whether content has been measured
 * at a non-zero size.
 */
package com.chat.list.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout

@Composable
fun ContentChecker(
    ifEmpty: (@Composable () -> Unit)? = null,
    ifHasContent: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // Starts true and only ever flips to false, so content that later shrinks to zero still counts
    // as present.
    val isEmpty = remember { mutableStateOf(true) }

    Box(modifier = Modifier.layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)

        // Both sides must be positive, so a 0 by 40 result still counts as empty.
        if (placeable.width > 0 && placeable.height > 0) {
            isEmpty.value = false
        }

        layout(placeable.width, placeable.height) {
            placeable.place(0, 0)
        }
    }
    ) {
        content()
    }

    // Reading the state here means the change made during layout triggers a recomposition that
    // switches branches.
    if (isEmpty.value) {
        ifEmpty?.invoke()
    } else {
        ifHasContent?.invoke()
    }
}
