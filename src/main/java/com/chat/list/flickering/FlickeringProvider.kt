/*
 * Passes a nullable String state down the composition tree so descendants can read it without
 * threading it through parameters.
 */
package com.chat.list.flickering

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Static local: swapping the provided State object recomposes the whole subtree, and callers
 * outside any provider get a state holding null.
 */
val LocalFlickeringState: ProvidableCompositionLocal<State<String?>> = staticCompositionLocalOf { mutableStateOf(null) }

@Composable
fun FlickeringStateProvider(flickeringState: State<String?>, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalFlickeringState provides flickeringState, content = content)
}
