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
import com.chat.list.composable.localCoilImageLoader
import com.chat.list.composable.localMessageItemDataBox
import kotlin.io.resolve

@Composable
fun DebugProviders(data: MessageItemDataBox, config: MessageListConfig? = null, content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Hardware bitmaps are off, so decoded images stay software bitmaps. The disk cache in
    // cacheDir/image_cache may use up to a quarter of disk space.
    val coil: ImageLoader = ImageLoader.Builder(LocalContext.current)
        .allowHardware(false)
        .diskCache {
            DiskCache.Builder()
                .directory(context.cacheDir.resolve("image_cache"))
                .maxSizePercent(0.25)
                .build()
        }
        .build()
    // Uses defaultConfig when no config is passed.
    AppTheme(config ?: defaultConfig) {
        CompositionLocalProvider(
            localCoilImageLoader provides ImageLoaderBox(coil, coil)
        ) {
            CompositionLocalProvider(
                localMessageItemDataBox provides data,
                content = content
            )
        }
    }
}
