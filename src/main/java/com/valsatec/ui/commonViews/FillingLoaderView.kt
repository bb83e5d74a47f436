/*
 * Shows a full-screen dark translucent overlay with a centered spinner that fades in and out as
 * `visible` changes, and absorbs taps so the content beneath cannot be pressed while it shows. A
 * transition state kept across recompositions gets its target from `visible` on each pass, and
 * AnimatedVisibility animates toward that target.
 */
package com.valsatec.ui.commonViews

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

@Composable
fun FillingLoaderView(visible: Boolean, delayMillis: Int = 200, color: Color) {
    // Starting at false means an overlay that is visible on first composition still fades in after
    // the delay instead of appearing at once.
    val visibleState = remember { MutableTransitionState(false) }
    // This is set on every recomposition, so flipping `visible` during an animation turns the
    // running transition around.
    visibleState.targetState = visible

    // delayMillis delays the fade-in, whose length stays 300 ms: with the default 200, the fade
    // runs from 200 to 500 ms. Fade-out starts at once.
    val enterTransition = fadeIn(animationSpec = tween(300, delayMillis))
    val exitTransition = fadeOut(animationSpec = tween(300))

    val interactionSource = remember { MutableInteractionSource() }

    // The click-absorbing modifier sits on the animated container, so it blocks touches only while
    // the overlay is shown or fading; zIndex 10 draws it above siblings with lower zIndex.
    AnimatedVisibility(
        visibleState = visibleState,
        modifier = Modifier
            .fillMaxSize()
            .zIndex(10f)
            .clickable(
                interactionSource = interactionSource,
                indication = null, // No ripple effect
                onClick = { /* Block touches */ }
            ),
        enter = enterTransition,
        exit = exitTransition
    ) {
        // Alpha 100 of 255 gives about 39% black, whatever `color` is, since that parameter only
        // tints the spinner.
        Box(
            modifier = Modifier.background(color = Color(0, 0, 0, 100)),
            contentAlignment = Alignment.Center
        ) {
            // Circular Loader
            CircularProgressIndicator(
                color = color,
                modifier = Modifier.size(28.dp)
            )
        }
    }
}
