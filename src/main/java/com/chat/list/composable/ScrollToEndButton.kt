/*
 * Shows a round button that slides and fades in once a lazy list has moved off its very top, and
 * calls onClick when tapped. Visibility comes from a derived boolean over the list's scroll
 * position, so the animated part reacts only when that boolean flips rather than on every scroll
 * pixel. The preview builds a list state that is already scrolled so the button appears.
 */
package com.chat.list.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.chat.utils.clickableNoRipple

@Composable
internal fun ScrollToEndButton(
    listState: LazyListState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember keeps one derived state across recompositions, and derivedStateOf notifies readers
    // only when the computed boolean changes.
    val isUpperScrollState = remember {
        // At index 0 with offset 0 this is false; index 0 with offset 5, or any index above 0,
        // gives true.
        derivedStateOf {
            (listState.firstVisibleItemIndex != 0) || (listState.firstVisibleItemScrollOffset > 0)
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        AnimatedVisibility(
            isUpperScrollState.value,
            enter = slideInVertically { it } + fadeIn(),
            exit = slideOutVertically { it } + fadeOut(),
        ) {
            Surface(
                modifier = Modifier
                    .size(44.dp)
                    .border(
                        1.dp,
                        colors.lightenedBorder,
                        CircleShape
                    )
                    .clickableNoRipple(onClick = onClick),
                shape = CircleShape,
                color = colors.chatBg,
            ) {
                ScrollToEndArrow()
            }
        }
    }
}

@Preview
@Composable
fun PreviewScrollToEndButton() {
    // Index 1 with offset 10 makes the derived flag true, so the preview renders the button
    // visible.
    val listState = remember {
        LazyListState(
            firstVisibleItemIndex = 1,
            firstVisibleItemScrollOffset = 10,
        )
    }

    ScrollToEndButton(listState, {})
}
