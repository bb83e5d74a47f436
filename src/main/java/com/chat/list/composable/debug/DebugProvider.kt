/*
 * Wraps composable content in the app theme, or defaultConfig when no config is given, and
 * supplies a Coil image loader and the given message item data through composition locals.
 */
package com.chat.list.composable.debug

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import coil.ImageLoader
import coil.disk.DiskCache
import com.chat.list.MessageListConfig
import com.chat.list.composable.AppTheme
import com.chat.list.composable.ImageLoaderBox
import com.chat.list.composable.MessageItemDataBox
import com.chat.list.composable.defaultConfig
import com.chat.list.composable.LocalCoilImageLoader
import com.chat.list.composable.LocalMessageItemDataBox
import kotlin.io.resolve

@Composable
fun DebugProviders(data: MessageItemDataBox, config: MessageListConfig? = null, content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Hardware bitmaps are turned off, and the disk cache sits in an "image_cache" folder under
    // the app cache directory, capped at 25 percent of disk space.
    val coil: ImageLoader = ImageLoader.Builder(LocalContext.current)
        .allowHardware(false)
        .diskCache {
            DiskCache.Builder()
                .directory(context.cacheDir.resolve("image_cache"))
                .maxSizePercent(0.25)
                .build()
        }
        .build()
    AppTheme(config ?: defaultConfig) {
        CompositionLocalProvider(
            LocalCoilImageLoader provides ImageLoaderBox(coil, coil)
        ) {
            CompositionLocalProvider(
                LocalMessageItemDataBox provides data,
                content = content
            )
        }
    }
}
