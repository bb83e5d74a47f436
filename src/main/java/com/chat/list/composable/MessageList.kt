/*
 * Shows the chat as a bottom-anchored, reversed LazyColumn whose item 0 is the newest message, and
 * supplies two Coil image loaders to every row through a composition local. Scroll observation and
 * the load-more rows send OnLoadAfter and OnLoadBefore events on MessageEventBus. Each message
 * row's grouping and date-separator flags are worked out by comparing it with its neighbours in
 * the list.
 */
package com.chat.list.composable

import android.os.Build
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.disk.DiskCache
import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.list.MessageDTO
import com.chat.list.hasAttachments
import com.chat.list.composable.attachments.videoDecoders.ExtendedVideoDecoderFactory
import com.chat.list.composable.stateMachine.ChatState
import com.chat.utils.shouldShowDateSeparatorLabel

/**
 * Any read outside the provider set up in MessageList throws here, so rows using this local must
 * be composed inside it.
 */
val LocalCoilImageLoader = staticCompositionLocalOf<ImageLoaderBox> {
    error("No ImageLoader provided")
}

@Composable
fun MessageList(
    listState: LazyListState,
    loadingState: State<ChatState>,
    itemsState: State<List<MessageDTO>>,
) {
    val context = LocalContext.current
    // Remembered so that recompositions reuse one decoder factory instance.
    val factory = remember { ExtendedVideoDecoderFactory.Factory() }

    // The DiskCache lambda is remembered per context, and Coil calls it only when it first needs
    // the cache. allowHardware(false) keeps decoded bitmaps in software memory.
    val imageLoader = ImageLoader.Builder(context)
        .allowHardware(false)
        .diskCache(remember<() -> DiskCache>(context) {
            {
                DiskCache.Builder()
                    .directory(context.cacheDir.resolve("image_cache"))
                    .maxSizePercent(0.25)
                    .build()
            }
        })
        .build()

    // Uses its own cache directory so that video frames and animated images never share entries
    // with the plain image cache.
    val imageOrVideoLoader = ImageLoader.Builder(context)
        .allowHardware(false)
        .diskCache(remember<() -> DiskCache>(context) {
            {
                DiskCache.Builder()
                    .directory(context.cacheDir.resolve("imageOrVideo_cache"))
                    .maxSizePercent(0.25)
                    .build()
            }
        })
        .components {
            add(factory)
            // ImageDecoderDecoder needs API 28 (P). Older devices fall back to GifDecoder for
            // animated images.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(ImageDecoderDecoder.Factory())
            } else {
                add(GifDecoder.Factory())
            }
        }
        .build()

    Box(Modifier) {
        CompositionLocalProvider(
            LocalCoilImageLoader provides ImageLoaderBox(imageLoader, imageOrVideoLoader)
        ) {
            // onLoadAfter fetches newer messages and onLoadBefore fetches older ones.
            ObserveScrollToNewMessages(listState, 2, {
                MessageEventBus.send(MessageEvent.OnLoadAfter)
            }, {
                MessageEventBus.send(MessageEvent.OnLoadBefore)
            })
            // reverseLayout puts the first item at the bottom. The order is: load-after row at the
            // bottom, then messages from newest to oldest, then the load-before and first-message
            // rows at the top.
            LazyColumn(
                modifier = Modifier.fillMaxHeight(),
                state = listState,
                contentPadding = PaddingValues(
                    start = 16.dp,
                    top = appConfig.paddingTop.dp,
                    end = 16.dp,
                    bottom = appConfig.paddingBottom.dp
                ),
                reverseLayout = true
            ) {
                item(key = "Load After Item"){
                    LoadMoreHandler(false, loadingState)
                }
                val items = itemsState.value
                itemsIndexed(
                    items,
                    key = { index, message -> "${message.id}_$index" },
                    contentType = { _, message ->
                        if (message.hasAttachments) ListItemType.WithAttachments else ListItemType.SimpleMessage
                    }) { index, message ->
                    val nextMessage = items.getOrNull(index + 1)
                    // nextMessage is the older neighbour, drawn above. prevMessage is the newer
                    // one, drawn below. Either is null at the ends of the list.
                    val prevMessage = items.getOrNull(index - 1)

                    val showDateSeparator = shouldShowDateSeparatorLabel(index, items.size, message, nextMessage)
                    // A row starts a group when a date separator is shown, when it is the newest
                    // message, or when the newer neighbour has a different author. For example, if
                    // items 0 and 1 share an author, item 1 is not main unless a separator splits
                    // them.
                    val isMain = showDateSeparator || prevMessage == null ||
                            prevMessage.author.profile.id != message.author.profile.id

                    // Null means there is no older neighbour, which is different from false (a
                    // different author).
                    val sameAsNext = nextMessage?.let { message.author.profile.id == it.author.profile.id }
                    val sameAsPrev = prevMessage?.let { message.author.profile.id == it.author.profile.id }
                    val showedDate = shouldShowDateSeparatorLabel(index, items.size, message, prevMessage, false)
                    MessageListItem(
                        item = message,
                        showDateSeparator = showDateSeparator,
                        isNextInGroup = sameAsNext,
                        isPrevItemInGroup = sameAsPrev,
                        isFirstInGroup = isMain,
                        showDateSeparatorAfter = showedDate,
                        isLast = index == 0
                    )
                }
                item(key = "Load Before Item"){
                    LoadMoreHandler(true, loadingState)
                }
                item(key = "First Message"){
                    FirstMessage(loadingState)
                }
            }
        }
        // Declared after the list inside the Box, so it is drawn over the list at the bottom-end
        // corner.
        ScrollToEndButton(
            listState,
            { MessageEventBus.send(MessageEvent.OnScrollToEnd) },
            Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp)
        )
    }
}
