/*
 * Carries a MessageListConfig down the composition and exposes its theme, colors, fonts and labels
 * as composable getters. AppTheme must wrap content for those getters to see the caller's config;
 * outside it they fall back to the default.
 */
package com.chat.list.composable

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf

import com.chat.list.Labels
import com.chat.list.MessageListConfig

import unnamed.LookyColors
import unnamed.LookyFontsStyles
import unnamed.LookyTheme

private val LocalConfig = compositionLocalOf<MessageListConfig> { defaultConfig }

@Composable
fun AppTheme(
    config: MessageListConfig?,
    content: @Composable () -> Unit
) {
    // With a null config nothing is composed, content included.
    if (config != null) {
        CompositionLocalProvider(LocalConfig provides config) {
            // colors below is read inside the provider, so accent comes from the config just
            // provided.
            MaterialTheme(
                colorScheme = MaterialTheme.colorScheme.copy(
                    primary = colors.accent,
                ),
                typography = Typography(),
                content = content
            )
        }
    }
}

val appConfig: MessageListConfig
    @Composable
    get() = LocalConfig.current
val appTheme: LookyTheme
    @Composable
    get() = LocalConfig.current.theme
val colors: LookyColors
    @Composable
    get() = LocalConfig.current.theme.colors
val fonts: LookyFontsStyles
    @Composable
    get() = LocalConfig.current.theme.fontStyles
val labels: Labels
    @Composable
    get() = LocalConfig.current.labels
