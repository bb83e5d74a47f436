/*
 * Renders one file attachment of a chat message in one of two layouts. If the file metadata yields
 * a height multiplier, it draws a fixed-width media preview with an overlay, and can add reactions
 * below it. Otherwise it draws a compact bubble with a small preview, the file name and the date.
 * Both layouts send a tap to the event bus as a file click and a double tap as a reaction. A long
 * press toggles a shared flag that the ContextMenu at the end reads and clears on dismiss.
 */
package com.chat.list.composable.attachments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import com.chat.bus.MessageEvent
import com.chat.bus.MessageEventBus
import com.chat.list.AttachmentDTO
import com.chat.list.ATTACHMENT_FILE_MEDIA_WIDTH
import com.chat.list.DatePosition
import com.chat.list.MESSAGE_WIDTH
import com.chat.list.MessageDTO
import com.chat.list.generateStub
import com.chat.list.composable.AppTheme
import com.chat.list.composable.ContextMenu
import com.chat.list.composable.ContextMenuProps
import com.chat.list.composable.DateText
import com.chat.list.composable.NarrowColumn
import com.chat.list.composable.appTheme
import com.chat.list.composable.emoji.EmojiBlock
import com.chat.list.composable.emoji.EmojiBlockWidth
import com.chat.list.composable.defaultConfig
import com.chat.list.datePosition
import com.chat.list.messageColor
import com.chat.list.hasReactions
import com.chat.list.messageShape
import com.chat.utils.clickableNoRipple
import com.chat.utils.log
import com.chat.utils.matchHeightMultiplierByRatio
import com.chat.utils.previewBackground

import unnamed.callHaptic

/**
 * Side length used for both width and height of the preview when no ratio matches the file
 * metadata.
 */
private val PREVIEW_SIZE = 44.dp

/**
 * item supplies the text and is passed to the overlay and menu, while origItem supplies reactions,
 * color, date and the target of reaction events.
 */
@Composable
fun FileAttachment(
    item: MessageDTO,
    origItem: MessageDTO,
    isMyMessage: Boolean,
    attachment: AttachmentDTO
) {
    val haptic = LocalHapticFeedback.current
    var showContextMenu by remember { mutableStateOf(false) }
    // Keyed on haptic so the lambda is rebuilt when the haptic handle changes. The flag is
    // toggled, so a second long press hides the menu again.
    val showContext = remember(haptic) {
        {
            callHaptic(haptic)
            showContextMenu = !showContextMenu
        }
    }

    // Keyed on origItem so a double tap always reports the message currently shown.
    val onReact = remember(origItem) {
        { MessageEventBus.send(MessageEvent.OnLike(origItem)) }
    }
    // This runs after the remember calls, so they keep a stable order. An unsupported or empty
    // attachment renders nothing at all, not even the context menu.
    if (attachment.type != "FILE" || attachment.file == null) {
        log("!!! WARNING !!!", "Wrong or unsupported attachment type [${attachment.type}]")
        return
    }
    val file = attachment.file!!
    val fileId = file.id
    // Recomputed only when the file id changes. A null result selects the compact layout below.
    val matchedRatio = remember(fileId) { file.meta.matchHeightMultiplierByRatio() }
    // For a multiplier of 0.75, the preview is ATTACHMENT_FILE_MEDIA_WIDTH wide and 0.75 times
    // that tall. For null, it is PREVIEW_SIZE by PREVIEW_SIZE.
    val previewSize =
        matchedRatio?.let { ATTACHMENT_FILE_MEDIA_WIDTH to (matchedRatio * ATTACHMENT_FILE_MEDIA_WIDTH) }
            ?: (PREVIEW_SIZE to PREVIEW_SIZE)
    val width = previewSize.first
    val height = previewSize.second
    val onFileClick = remember(file) {
        { MessageEventBus.send(MessageEvent.OnFileClick(file)) }
    }

    // Media layout, sized by the matched ratio.
    if (matchedRatio != null) {
        // Reactions are drawn below the media only when the message has no text
        val wroteOverlay = item.content.isNullOrBlank() && origItem.hasReactions
        Column(
            Modifier.width(ATTACHMENT_FILE_MEDIA_WIDTH),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Without a url the box is skipped, but the reaction block below can still be drawn.
            file.url?.let { url ->
                Box(
                    modifier = Modifier
                        .width(width)
                        .wrapContentHeight()
                        .clickableNoRipple(
                            onClick = onFileClick,
                            onLongClick = showContext,
                            onDoubleClick = onReact
                        )
                        .clip(messageShape(false, wroteOverlay, 8.dp, 8.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    AttachmentImage(
                        url = url,
                        width = width,
                        height = height,
                        iconSize = 48.dp,
                        mime = file.meta.mime,
                        square = wroteOverlay
                    )
                    AttachmentOverlay(
                        item, origItem, Modifier
                            .align(Alignment.BottomEnd)
                    )
                }
            }
            if (wroteOverlay) {
                // Sized exactly to the media width so the reactions line up under the preview.
                EmojiBlock(
                    origItem,
                    true,
                    true,
                    EmojiBlockWidth.Exactly(width)
                )
            }
        }
    } else {
        // Compact layout, capped at MESSAGE_WIDTH. Clipping comes before the background, so the
        // message color follows the shape.
        NarrowColumn(
            Modifier
                .widthIn(0.dp, MESSAGE_WIDTH)
                .clip(messageShape(false, false))
                .background(origItem.messageColor)
                .clickableNoRipple(
                    onClick = onFileClick,
                    onLongClick = showContext,
                    onDoubleClick = onReact
                )
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier.padding(8.dp)
            ) {
                // Here width and height are always PREVIEW_SIZE, because matchedRatio is null in
                // this branch.
                file.url?.let { url ->
                    AttachmentImage(
                        url = url,
                        width = width,
                        height = height,
                        iconSize = 20.dp,
                        modifier = Modifier
                            .align(Alignment.Top),
                        mime = file.meta.mime
                    )
                }

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                ) {
                    Text(
                        file.meta.name,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp),
                        textAlign = TextAlign.Start,
                        style = appTheme.messageFont.textStyle()
                    )
                    // The date is drawn inside the bubble only for these two positions. Other
                    // positions get no date from this composable.
                    if (origItem.datePosition == DatePosition.InText ||
                        origItem.datePosition == DatePosition.Overlay
                    ) {
                        DateText(
                            item = origItem, modifier = Modifier
                                .align(Alignment.End)
                                .padding(top = 4.dp)
                                .padding(horizontal = 8.dp)
                                .previewBackground(Color.Green)
                        )
                    }
                }
            }
            EmojiBlock(
                origItem,
                false
            )
        }
    }

    // Composed after either layout. Dismissing resets the flag, so the next long press opens the
    // menu again.
    ContextMenu(
        ContextMenuProps(
            showContextMenu,
            isMyMessage,
            item,
            origItem,
            onDismiss = { showContextMenu = false },
            hideCopy = true
        )
    )
}

@Preview
@Composable
fun FileAttachmentPreview() {
    AppTheme(config = defaultConfig) {
        // The stub's non-blank content makes wroteOverlay false, so no reaction block is drawn
        // under a media preview.
        val item = MessageDTO.generateStub(content = "test", attachments = listOf(AttachmentDTO.generateStub("FILE")))
        // The stub is built with one attachment, so first() has an element to return.
        FileAttachment(item, item, false, item.attachments!!.first())
    }
}
