/*
 * Draws a media attachment as a full-width image loaded through the shared Coil image loader, with
 * the date overlay from AttachmentOverlay placed in the bottom-end corner of the enclosing Box.
 */
package com.chat.list.composable.attachments

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import coil.compose.AsyncImage

import com.chat.list.MediaDTO
import com.chat.list.MessageDTO
import com.chat.list.composable.LocalCoilImageLoader

@Composable
fun AttachmentMedia(
    item: MessageDTO,
    origItem: MessageDTO,
    media: MediaDTO,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.FillWidth,
) = Box {

    // Uses the preview URL and falls back to the full file URL only when previewUrl is null; the
    // caller's modifier has fillMaxWidth appended to it.
    AsyncImage(
        model = media.previewUrl ?: media.fileUrl,
        contentDescription = "attachment content",
        imageLoader = LocalCoilImageLoader.current.default,
        modifier = modifier.fillMaxWidth(),
        onError = { println(it) },
        contentScale = scale
    )
    // Declared after the image so it draws on top of it; it adds nothing unless the original
    // message's date position is Overlay.
    AttachmentOverlay(item, origItem, Modifier.align(Alignment.BottomEnd))
}
