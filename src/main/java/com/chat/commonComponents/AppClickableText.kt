/*
 * Renders chat message text in one of two ways. When a line limit is set, the text becomes an
 * annotated string with clickable spans and is drawn by LongClickableText, which maps taps to
 * character offsets. Otherwise the text goes to MarkdownComposer inside a Box that detects taps.
 * Both paths forward the caller's click, long-click and double-click callbacks, and taps on links
 * become ClickableAction values sent to onActionClick. ColorWay picks the font and link color.
 */
package com.chat.commonComponents

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.chat.list.composable.appTheme
import com.chat.utils.ClickableAction
import com.chat.utils.ClickableTag
import com.chat.utils.clickableInfo
import com.chat.utils.makeStringClickable

@Composable
fun AppClickableText(
    text: String,
    style: TextStyle? = null,
    modifier: Modifier = Modifier,
    way: ColorWay = ColorWay.Sent,
    maxLines: Int = Int.MAX_VALUE,
    onActionClick: ((ClickableAction) -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    onDoubleClick: (() -> Unit)? = null
) {

    val layoutCoordinates = remember {
        mutableStateOf<LayoutCoordinates?>(null)
    }

    val theme = appTheme
    var contentStyle = theme.messageFont.textStyle()
    var labelColor = theme.colors.mainText
    // Built from the message font before the ColorWay and style overrides below, so quotes and
    // code keep that font whichever way or style is passed.
    val resultStyle = contentStyle + TextStyle(color = theme.colors.textInMessage)
    val headerOne = appTheme.fontStyles.headerLarge.textStyle()
    val headerTwo = appTheme.fontStyles.headerMedium.textStyle()
    val headerThree = appTheme.fontStyles.headerSmall.textStyle()
    // Sent keeps the message font and the mainText link color, while Received switches to the
    // replyText font and the accent link color.
    when (way) {
        ColorWay.Sent -> {
        }

        ColorWay.Received -> {
            contentStyle = theme.fontStyles.replyText.textStyle()
            labelColor = theme.colors.accent
        }
    }
    // An explicit style replaces the whole content style, but the link color still follows way.
    if (style != null)
        contentStyle = style
    // Any value other than the default selects the plain annotated path, so maxLines = 3 goes here
    // and markdown is rendered only without a line limit.
    if (maxLines != Int.MAX_VALUE) {
        // Keyed only on text, so the clickable string is rebuilt when the text changes but not
        // when labelColor changes.
        val string = remember(text) {
            text.trim().makeStringClickable(labelColor)
        }
        LongClickableText(
            text = string,
            modifier = Modifier
                .clickable { onClick?.invoke() }
                .then(modifier),
            style = contentStyle,
            maxLines = maxLines,
            onClick = {
                val info = string.clickableInfo(it)
                if (info == null || info.tag == ClickableTag.Text) {
                    // An offset outside every clickable span, or inside a span tagged Text, counts
                    // as an ordinary click.
                    onClick?.invoke()
                } else {
                    onActionClick?.invoke(info)
                }
            },
            onLongClick = { onLongClick?.invoke() },
            onDoubleClick = { onDoubleClick?.invoke() }
        )
    } else {
        // Only the text and the three callbacks are keys, so the styles, link color and
        // onActionClick are taken from whenever the data was last built.
        val data = remember(text, onClick, onLongClick, onDoubleClick) {
            MarkdownComposerData(
                text = text.trim(),
                primaryTextStyle = contentStyle,
                quoteTextStyle = resultStyle,
                codeTextStyle = resultStyle,
                headerLargeTextStyle = headerOne,
                headerMediumTextStyle = headerTwo,
                headerSmallTextStyle = headerThree,
                linkTextColor = labelColor,
                onLinkPress = { url, title ->
                    onActionClick?.invoke(
                        ClickableAction(
                            tag = ClickableTag.Link,
                            title = title,
                            value = url
                        )
                    )
                },
                onTextPress = { onClick?.invoke() },
                onTextLongPress = { onLongClick?.invoke() },
                onTextDoubleTap = { onDoubleClick?.invoke() }
            )
        }
        Box(
            modifier = Modifier
                .onGloballyPositioned { layoutCoordinates.value = it }
                .pointerInput(onLongClick, onClick, onDoubleClick) {
                    // onTap runs only for a completed single tap, so onClick does not fire for a
                    // double tap or a long press.
                    detectTapGestures(
                        onDoubleTap = { onDoubleClick?.invoke() },
                        onLongPress = { onLongClick?.invoke() },
                        onTap = { onClick?.invoke() }
                    )
                }
                .then(modifier)
        ) {
            // Link presses reach onActionClick with the Link tag, and plain text presses reach the
            // same callbacks as the Box's tap detector.
            MarkdownComposer(
                data = data
            )

        }
    }
}

/**
 * Draws an annotated string with BasicText and reports the character offset under the pointer for
 * taps and long presses, using the most recent text layout.
 */
@Composable
fun LongClickableText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    softWrap: Boolean = true,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    onClick: ((Int) -> Unit)? = null,
    onLongClick: ((Int) -> Unit)? = null,
    onDoubleClick: (() -> Unit)? = null
) {
    // Null until the first layout pass, and until then taps and long presses are dropped because
    // no offset can be computed.
    val layoutResult = remember {
        mutableStateOf<TextLayoutResult?>(null)
    }
    // Taps and long presses report the character offset under the pointer
    val pressIndicator = Modifier.pointerInput(onClick, onLongClick, onDoubleClick) {
        // A double tap reports no offset, so it cannot be resolved to a span.
        detectTapGestures(
            onDoubleTap = { onDoubleClick?.invoke() },
            onLongPress = { pos ->
                layoutResult.value?.let { layout ->
                    onLongClick?.invoke(layout.getOffsetForPosition(pos))
                }
            },
            onTap = { pos ->
                layoutResult.value?.let { layout ->
                    onClick?.invoke(layout.getOffsetForPosition(pos))
                }
            }
        )
    }
    // The caller's modifier comes before the press detector, and each new layout is stored before
    // being forwarded to onTextLayout.
    BasicText(
        text = text,
        modifier = modifier.then(pressIndicator),
        style = style,
        softWrap = softWrap,
        overflow = overflow,
        maxLines = maxLines,
        onTextLayout = {
            layoutResult.value = it
            onTextLayout(it)
        }
    )
}
