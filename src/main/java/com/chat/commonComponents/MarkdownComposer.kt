/*
 * Renders CommonMark text as Compose UI. MarkdownComposer parses the text and publishes its
 * MarkdownComposerData through a composition local. MDBlockChildren then sends each block node to
 * a composable for its type. Inline content inside a block is flattened by appendMarkdownChildren
 * into one AnnotatedString, which carries styles plus URL/title annotations. MarkdownText draws
 * that string and turns taps into link or text callbacks by reading the annotations. Every MD*
 * composable reads LocalMarkdownComposerData, so it only works when called beneath
 * MarkdownComposer's provider.
 */
package com.chat.commonComponents

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.chat.utils.LINK_REGEXP
import com.chat.utils.nssp
import org.commonmark.node.BlockQuote
import org.commonmark.node.BulletList
import org.commonmark.node.Code
import org.commonmark.node.Document
import org.commonmark.node.Emphasis
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Heading
import org.commonmark.node.Image as MarkdownImage
import org.commonmark.node.IndentedCodeBlock
import org.commonmark.node.Link
import org.commonmark.node.ListBlock
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.StrongEmphasis
import org.commonmark.node.ThematicBreak
import org.commonmark.parser.Parser

/**
 * Annotation tags written where links and images are built and read back in MarkdownText's tap
 * handler. URL and title are always pushed as a pair, so a tapped link yields both.
 */
private const val TAG_LINK_URL = "linkUrl"
private const val TAG_LINK_TITLE = "linkTitle"
/**
 * Key into the inlineContent map that MarkdownText passes to Text.
 */
private const val TAG_IMAGE_URL = "imageUrl"

/**
 * There is no default value, so reading .current outside MarkdownComposer's provider throws
 * IllegalStateException through error().
 */
val LocalMarkdownComposerData: ProvidableCompositionLocal<MarkdownComposerData> = compositionLocalOf<MarkdownComposerData> {
    error("No com.chat.commonComponents.MarkdownComposerData provided!")
}

/**
 * Positional sample values: a short markdown string, six text styles, a link colour and three
 * callbacks that only print.
 */
fun defaultMarkdownComposerData(): MarkdownComposerData = MarkdownComposerData(
    "bla **bla** *bla*",
    TextStyle(color = Color.White, fontSize = 12.nssp),
    TextStyle(color = Color.Gray, fontSize = 12.nssp),
    TextStyle(color = Color.Gray, fontSize = 12.nssp),
    TextStyle(color = Color.White, fontSize = 20.nssp),
    TextStyle(color = Color.White, fontSize = 18.nssp),
    TextStyle(color = Color.White, fontSize = 16.nssp),
    Color.Blue,
    { url: String, title: String -> println("onLinkPress $url $title") },
    { println("onTextPress") },
    { println("onTextLongPress") }
)

@Composable
fun MarkdownComposer(
    data: MarkdownComposerData = defaultMarkdownComposerData()
) {
    // The parser is built once per composition instance. The document is parsed again only when
    // data.text changes, so new styles or callbacks recompose without reparsing.
    val parser = remember { Parser.builder().build() }
    val document = remember(data.text) { parser.parse(data.text) as Document }

    CompositionLocalProvider(
        LocalMarkdownComposerData provides data
    ) {
        Column {
            MDDocument(document)
        }
    }
}

@Composable
fun MDDocument(document: Document) {
    MDBlockChildren(document)
}

@Composable
fun MDHeading(heading: Heading, modifier: Modifier = Modifier) {
    val data = LocalMarkdownComposerData.current

    // Levels 1 and 2 get their own styles and 3 to 6 share the small one. Any other level renders
    // the heading's children as blocks and returns before padding is applied.
    val style = when (heading.level) {
        1 -> data.headerLargeTextStyle
        2 -> data.headerMediumTextStyle
        3, 4, 5, 6 -> data.headerSmallTextStyle
        else -> {
            MDBlockChildren(heading)
            return
        }
    }

    // Only top-level headings get 8dp of bottom spacing; nested ones get none.
    val bottomMargin = if (heading.parent is Document) 8.dp else 0.dp

    Box(modifier.padding(bottom = bottomMargin)) {
        val text = buildAnnotatedString {
            appendMarkdownChildren(heading, data)
        }
        MarkdownText(text, style)
    }
}

@Composable
fun MDParagraph(paragraph: Paragraph, modifier: Modifier = Modifier) {
    val data = LocalMarkdownComposerData.current

    // A paragraph whose only child is an image, as in "![alt](url)", goes to MDImage. The identity
    // check between first and last child means there is exactly one child.
    if (paragraph.firstChild is MarkdownImage && paragraph.firstChild === paragraph.lastChild) {
        MDImage(paragraph.firstChild as MarkdownImage, modifier)
    } else {
        Box(modifier.padding(bottom = 0.dp)) {
            val text = buildAnnotatedString {
                // The primary style is pushed as the outermost span. Styles pushed by
                // appendMarkdownChildren nest inside it, and the single pop closes it.
                pushStyle(data.primaryTextStyle.toSpanStyle())
                appendMarkdownChildren(paragraph, data)
                pop()
            }
            MarkdownText(text, data.primaryTextStyle)
        }
    }
}

@Composable
fun MDImage(image: MarkdownImage, modifier: Modifier = Modifier) {
    val data = LocalMarkdownComposerData.current

    // The image is shown as tappable alt text in the link colour, without underline. The three
    // pops match the one style and the two annotations pushed above.
    val text = buildAnnotatedString {
        pushStyle(SpanStyle(color = data.linkTextColor))
        pushStringAnnotation(TAG_LINK_URL, image.destination ?: "")
        pushStringAnnotation(TAG_LINK_TITLE, image.title ?: "")

        appendMarkdownChildren(image, data)

        pop()
        pop()
        pop()
    }

    MarkdownText(text, data.primaryTextStyle)
}

@Composable
fun MDBulletList(bulletList: BulletList, modifier: Modifier = Modifier) {
    val data = LocalMarkdownComposerData.current

    // The marker character from the source is reused, so a "-" list renders items as "- text".
    val bullet = bulletList.bulletMarker
    MDListItems(bulletList, modifier) {
        val text = buildAnnotatedString {
            pushStyle(data.primaryTextStyle.toSpanStyle())

            append("$bullet ")
            appendMarkdownChildren(it, data)

            pop()
        }

        MarkdownText(text, data.primaryTextStyle, modifier)
    }
}

@Composable
fun MDOrderedList(orderedList: OrderedList, modifier: Modifier = Modifier) {
    val data = LocalMarkdownComposerData.current

    // The lambda captures number and increments it on each call. For example, startNumber 3 with
    // delimiter '.' gives "3. ", then "4. ". Because item runs once per non-list child of a list
    // item, a two-paragraph item uses two numbers.
    var number = orderedList.startNumber
    val delimiter = orderedList.delimiter
    MDListItems(orderedList, modifier) {
        val text = buildAnnotatedString {
            pushStyle(data.primaryTextStyle.toSpanStyle())

            append("${number++}$delimiter ")
            appendMarkdownChildren(it, data)

            pop()
        }

        MarkdownText(text, data.primaryTextStyle, modifier)
    }
}

@Composable
fun MDListItems(
    listBlock: ListBlock,
    modifier: Modifier = Modifier,
    item: @Composable (Node) -> Unit
) {
    // Top-level lists are not indented and get an 8dp bottom gap. Nested lists get an 8dp start
    // indent and no bottom gap, so the indent grows with each level of nesting.
    val isDocumentParent = listBlock.parent is Document
    Column(
        modifier = modifier.padding(
            start = if (isDocumentParent) 0.dp else 8.dp,
            bottom = if (isDocumentParent) 8.dp else 0.dp
        )
    ) {
        // The ListItem nodes are never rendered themselves. Their children are walked instead:
        // nested lists recurse, and everything else, usually a Paragraph, is passed to item.
        var listItem = listBlock.firstChild
        while (listItem != null) {
            var child = listItem.firstChild
            while (child != null) {

                when (child) {
                    is BulletList -> MDBulletList(child, modifier)
                    is OrderedList -> MDOrderedList(child, modifier)
                    else -> item(child)
                }

                child = child.next
            }

            listItem = listItem.next
        }
    }
}

@Composable
fun MDBlockQuote(blockQuote: BlockQuote, modifier: Modifier = Modifier) {
    val data = LocalMarkdownComposerData.current
    // The whole quote becomes one string. Child paragraphs are joined by newlines through the
    // Paragraph case of appendMarkdownChildren. Node types that function does not handle, such as
    // headings or lists, add no text.
    Box(modifier.padding(start = 8.dp, top = 0.dp, bottom = 8.dp)) {
        val text = buildAnnotatedString {
            pushStyle(data.quoteTextStyle.toSpanStyle().plus(SpanStyle(fontStyle = FontStyle.Italic)))

            appendMarkdownChildren(blockQuote, data)

            pop()
        }

        // Plain Text is used here rather than MarkdownText, so links in a quote are coloured but
        // taps do not reach the data callbacks.
        Text(text, modifier, style = data.quoteTextStyle)
    }
}

@Composable
fun MDFencedCodeBlock(fencedCodeBlock: FencedCodeBlock, modifier: Modifier = Modifier) {
    val data = LocalMarkdownComposerData.current

    Box(modifier.padding(start = 8.dp, top = 0.dp, bottom = 8.dp)) {
        // The literal is the raw code text with no inline parsing. The fence's info string is not
        // used.
        val text = fencedCodeBlock.literal
        Text(text, modifier, style = data.codeTextStyle.plus(TextStyle(fontFamily = FontFamily.Monospace)))
    }
}

@Composable
fun MDIndentedCodeBlock(indentedCodeBlock: IndentedCodeBlock, modifier: Modifier = Modifier) {

}

@Composable
fun MDThematicBreak(thematicBreak: ThematicBreak, modifier: Modifier = Modifier) {

}

@Composable
fun MDBlockChildren(parent: Node) {
    // Walks siblings through firstChild and next. Block types not listed, such as HTML blocks, are
    // skipped without output.
    var child = parent.firstChild
    while (child != null) {
        when (child) {
            is BlockQuote -> MDBlockQuote(child)
            is ThematicBreak -> MDThematicBreak(child)
            is Heading -> MDHeading(child)
            is Paragraph -> MDParagraph(child)
            is FencedCodeBlock -> MDFencedCodeBlock(child)
            is IndentedCodeBlock -> MDIndentedCodeBlock(child)
            is MarkdownImage -> MDImage(child)
            is BulletList -> MDBulletList(child)
            is OrderedList -> MDOrderedList(child)
            else -> {}
        }

        child = child.next
    }
}

/**
 * Recursive flattener for inline nodes. Each case pops exactly what it pushed, so the style stack
 * returns to its entry depth. Soft and hard line breaks both become "\n", keeping source line
 * wrapping. Only the Link case passes isInsideLink; the other recursive calls reset it to false.
 */
fun AnnotatedString.Builder.appendMarkdownChildren(
    parent: Node,
    data: MarkdownComposerData,
    isInsideLink: Boolean = false
) {
    var child = parent.firstChild
    while (child != null) {
        when (child) {
            is Paragraph -> {
                // Separates each paragraph after the first within the same parent, so two quoted
                // paragraphs become "a\nb".
                if (child.previous != null) append("\n")
                appendMarkdownChildren(child, data)
            }

            is org.commonmark.node.Text -> {
                val literal = child.literal
                // Bare URLs in plain text are turned into links by LINK_REGEXP. This is skipped
                // inside a Link so annotations are not nested.
                val matches = LINK_REGEXP.findAll(literal).toList()
                if (isInsideLink || matches.isEmpty()) {
                    append(literal)
                } else {
                    // Example: for "see x.io now" with a match at 4..7, "see " is appended,
                    // startIndex becomes 8 and "x.io" is linked. Because that is the last match, "
                    // now" is then appended.
                    var startIndex = 0
                    matches.onEach { matchResult ->
                        val range = matchResult.range

                        append(literal.substring(startIndex, range.first))

                        startIndex = range.last + 1
                        pushStyle(SpanStyle(color = data.linkTextColor, textDecoration = TextDecoration.Underline))
                        // The matched text serves as both the URL and the title.
                        pushStringAnnotation(TAG_LINK_URL, matchResult.value)
                        pushStringAnnotation(TAG_LINK_TITLE, matchResult.value)
                        append(matchResult.value)
                        pop()
                        pop()
                        pop()

                        // Trailing text is added only after the final match, found by an identity
                        // comparison.
                        if (matchResult === matches.last()) {
                            append(literal.substring(startIndex, literal.length))
                        }
                    }
                }
            }

            is Emphasis -> {
                pushStyle(SpanStyle(fontStyle = FontStyle.Italic))
                appendMarkdownChildren(child, data)
                pop()
            }

            is StrongEmphasis -> {
                pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
                appendMarkdownChildren(child, data)
                pop()
            }

            is Code -> {
                // Inline code uses the code style forced to a monospace font.
                pushStyle(data.codeTextStyle.plus(TextStyle(fontFamily = FontFamily.Monospace)).toSpanStyle())
                append(child.literal)
                pop()
            }

            is HardLineBreak -> append("\n")
            is SoftLineBreak -> append("\n")

            is Link -> {
                pushStyle(SpanStyle(color = data.linkTextColor, textDecoration = TextDecoration.Underline))
                pushStringAnnotation(TAG_LINK_URL, child.destination ?: "")
                pushStringAnnotation(TAG_LINK_TITLE, child.title ?: "")

                // Passing true keeps URL-like text inside the link's own label from being linked a
                // second time.
                appendMarkdownChildren(child, data, true)

                pop()
                pop()
                pop()
            }

            is MarkdownImage -> {
                // Inline images show their alt text in the link colour with a destination
                // annotation, so tapping them calls onLinkPress.
                pushStyle(SpanStyle(color = data.linkTextColor))
                pushStringAnnotation(TAG_LINK_URL, child.destination ?: "")
                pushStringAnnotation(TAG_LINK_TITLE, child.title ?: "")

                appendMarkdownChildren(child, data)

                pop()
                pop()
                pop()
            }
        }

        child = child.next
    }
}

@Composable
fun MarkdownText(text: AnnotatedString, style: TextStyle, modifier: Modifier = Modifier) {
    val data = LocalMarkdownComposerData.current

    // Holds the latest layout, written by onTextLayout. The tap handler needs it to map a pixel
    // offset to a character offset, so taps made before the first layout do nothing.
    val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    // The passed style overrides primaryTextStyle, then the colour is forced back to the primary
    // colour. Any colour set in style, for example a header colour, is therefore dropped.
    val mergedStyle = data.primaryTextStyle.merge(style).merge(TextStyle(color = data.primaryTextStyle.color))

    // The detector restarts whenever text or either of the two keyed callbacks changes.
    val modifierWithGestureHandling = modifier.pointerInput(text, data.onTextDoubleTap, data.onTextLongPress) {
        detectTapGestures(
            onDoubleTap = {
                data.onTextDoubleTap?.invoke()
            },
            onLongPress = {
                data.onTextLongPress()
            },
            onTap = { offset ->
                layoutResult.value?.let { result ->
                    val position = result.getOffsetForPosition(offset)

                    // Collects the annotations at the tapped character. If several share a tag,
                    // the last one seen wins.
                    var linkUrl = ""
                    var linkTitle = ""
                    text.getStringAnnotations(position, position).onEach {
                        when (it.tag) {
                            TAG_LINK_URL -> linkUrl = it.item
                            TAG_LINK_TITLE -> linkTitle = it.item
                            else -> println("Other annotation tag: [${it.tag}] item: [${it.item}]")
                        }
                    }

                    // An empty URL counts as plain text, so a link or image with a missing
                    // destination calls onTextPress.
                    if (linkUrl.isNotEmpty()) {
                        data.onLinkPress(linkUrl, linkTitle)
                    } else {
                        data.onTextPress()
                    }
                }
            }
        )
    }

    // The inline slot is a square sized by style.fontSize. Coil loads the image using the slot's
    // alternate text as the model.
    Text(
        text = text,
        modifier = modifierWithGestureHandling,
            inlineContent = mapOf(
            TAG_IMAGE_URL to InlineTextContent(
                Placeholder(
                    width = style.fontSize,
                    height = style.fontSize,
                    placeholderVerticalAlign = PlaceholderVerticalAlign.Bottom
                )
            ) {
                Image(
                    painter = rememberAsyncImagePainter(it),
                    modifier = modifier,
                    contentDescription = null,
                    alignment = Alignment.Center
                )
            }
        ),
        onTextLayout = { layoutResult.value = it },
        style = mergedStyle
    )
}
