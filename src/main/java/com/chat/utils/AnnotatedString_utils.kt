/*
 * Turns chat text into a clickable AnnotatedString. Regex passes record mentions, hashtags and
 * links as Parts with character ranges. replaceAndFixParts swaps each match's markup for its
 * display title and shifts the other ranges, and fillByTextParts adds Text parts for the gaps.
 * Every segment is appended under an annotation tagged with its ClickableTag ordinal, which
 * clickableInfo reads back at a tapped offset.
 */
package com.chat.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

/**
 * Name characters for a mention or hashtag: Latin and Cyrillic letters, underscore and digits.
 */
private const val clickableContentPart: String = """([a-zA-Zа-яА-Я_\d]+)"""
private const val linkExprPart: String = """[-a-z]+://[-a-zA-Z\d@:%._+~#=]{1,256}(?:\.[a-zA-Z\d()]{1,6})?\b[-a-zA-Z\d()@:%_+.~#?&/=]*"""
val LINK_REGEXP: Regex = Regex(linkExprPart, RegexOption.IGNORE_CASE)
/**
 * Matches #[name](link) with the name as group 1 and the link as group 2; V2 matches
 * [#name](link), and the mention pair does the same with @.
 */
val HASH_REGEXP_V1: Regex = Regex("""#\[$clickableContentPart]\(($linkExprPart)\)""", RegexOption.IGNORE_CASE)
val HASH_REGEXP_V2: Regex = Regex("""\[#$clickableContentPart]\(($linkExprPart)\)""", RegexOption.IGNORE_CASE)
val HASH_REGEXP_V3: Regex = Regex("""#[$clickableContentPart]+""", RegexOption.IGNORE_CASE)
val MENTION_REGEXP_V1: Regex = Regex("""@\[$clickableContentPart]\(($linkExprPart)\)""", RegexOption.IGNORE_CASE)
val MENTION_REGEXP_V2: Regex = Regex("""\[@$clickableContentPart]\(($linkExprPart)\)""", RegexOption.IGNORE_CASE)

/**
 * Rejects a part whose start lies in [preStart, preEnd) or whose end lies in (preStart, preEnd] of
 * a kept part, so earlier passes win. For example, with [0,10) kept, [5,12) returns false.
 */
fun addPart(partsList: MutableList<Part>, part: Part): Boolean {
    partsList.forEach { prePart ->
        val partStart = part.start
        val partEnd = part.end
        val preStart = prePart.start
        val preEnd = prePart.end
        val topIntersect = partStart >= preStart && partStart < preEnd
        val bottomIntersect = partEnd > preStart && partEnd <= preEnd
        if (topIntersect || bottomIntersect)
            return false
    }
    partsList.add(part)
    return true
}

fun String.replaceAndFixParts(part: Part, partsList: List<Part>): String {
    if (part.value == part.title) return this
    val oldLen = part.end - part.start
    val newLen = part.title.length
    val res = substring(0, part.start) +
            part.title +
            substring(part.end, length)
    if (oldLen == newLen) return res
    val dif = (part.start + part.title.length) - part.end
    partsList.forEach {
        if (it == part) {
            it.end += dif
        } else {
            if (it.start >= part.end) {
                it.start += dif
                it.end += dif
            }
        }
    }
    return res
}

/**
 * Expects parts sorted by start. It adds uncolored Text parts, with title, value and annotation
 * all set to the same substring, before the first part, in each gap and after the last part.
 */
fun String.fillByTextParts(partsList: List<Part>, textParts: MutableList<Part>) {
    if (partsList.isEmpty()) return
    //before pre part
    val firstPart = partsList.first()
    (if (firstPart.start <= 0) null else firstPart)
        ?.let {
            val text = substring(0, it.start)
            textParts.add(0, Part(0, it.start, ClickableTag.Text, text, text, text))
        }
    //between
    if (partsList.size >= 2)
        for (i in 1..partsList.lastIndex) {
            val start = partsList[i - 1]
            val end = partsList[i]
            if (start.end < end.start) {
                val text = substring(start.end, end.start)
                textParts.add(Part(start.end, end.start, ClickableTag.Text, text, text, text))
            }
        }
    //after last part
    val lastPart = partsList.last()
    (if (lastPart.end < length) lastPart else null)
        ?.let {
            val text = substring(it.end, length)
            textParts.add(Part(it.end, length, ClickableTag.Text, text, text, text))
        }
}

fun String.makeStringClickable(
    color: Color
): AnnotatedString {
    val parts = mutableListOf<Part>()
    MENTION_REGEXP_V1.findAll(this)
        .forEach {
            if (it.groupValues.size == 3) {
                val value = it.groupValues[2]
                val title = "@${it.groupValues[1]}"
                addPart(parts, Part(it.range.first, it.range.last + 1, ClickableTag.Mention, title, value, it.value, color))
            }
        }
    MENTION_REGEXP_V2.findAll(this)
        .forEach {
            if (it.groupValues.size == 3) {
                val value = it.groupValues[2]
                val title = "@${it.groupValues[1]}"
                addPart(parts, Part(it.range.first, it.range.last + 1, ClickableTag.Mention, title, value, it.value, color))
            }
        }
    HASH_REGEXP_V1.findAll(this)
        .forEach {
            if (it.groupValues.size == 3) {
                val value = it.groupValues[2]
                val title = "#${it.groupValues[1]}"
                addPart(parts, Part(it.range.first, it.range.last + 1, ClickableTag.Hash, title, value, it.value, color))
            }
        }
    HASH_REGEXP_V2.findAll(this)
        .forEach {
            if (it.groupValues.size == 3) {
                val value = it.groupValues[2]
                val title = "#${it.groupValues[1]}"
                addPart(parts, Part(it.range.first, it.range.last + 1, ClickableTag.Hash, title, value, it.value, color))
            }
        }
    LINK_REGEXP.findAll(this)
        .forEach {
            addPart(parts, Part(it.range.first, it.range.last + 1, ClickableTag.Link, it.value, it.value, it.value, color))
        }
    HASH_REGEXP_V3.findAll(this)
        .forEach {
            addPart(parts, Part(it.range.first, it.range.last + 1, ClickableTag.SimpleHash, it.value, it.value, it.value, color))
        }
    return if (parts.isEmpty()) buildAnnotatedString { append(this@makeStringClickable) }
    else {
        // Insertion order is fine here, because each replacement only shifts parts lying after the
        // replaced span.
        var replaceResult = this
        parts.forEach {
            replaceResult = replaceResult.replaceAndFixParts(it, parts)
        }
        // fillByTextParts walks parts by position, so they must be sorted first; the second sort
        // places the new Text parts between the others.
        if (parts.size > 1) parts.sortBy { it.start }
        val textParts = mutableListOf<Part>()
        replaceResult.fillByTextParts(parts, textParts)
        parts.addAll(textParts)
        if (parts.size > 1) parts.sortBy { it.start }
        buildAnnotatedString {
            parts.forEach {
                // Plain text segments are annotated too, so a tap on them yields a Text action.
                pushStringAnnotation(
                    tag = it.tag.ordinal.toString(),
                    annotation = it.annotation
                )
                val partColor = it.color
                if (partColor != null)
                    withStyle(SpanStyle(partColor)) {
                        append(it.title)
                    }
                else append(it.title)
                pop()
            }
        }
    }
}

/**
 * Returns null if no annotation covers pos, if its tag is not a number, or if that number is no
 * ClickableTag ordinal. Otherwise title is the displayed text of the range.
 */
fun AnnotatedString.clickableInfo(pos: Int): ClickableAction? {
    log("🪤 info")
    val range = getStringAnnotations(pos, pos)
        .firstOrNull() ?: return null
    log("🪤 info-", range)
    val tagIndex: Int = range.tag.toIntOrNull() ?: return null
    return ClickableTag
        .values()
        .getOrNull(tagIndex)
        ?.run {
            ClickableAction(
                tag = this,
                title = this@clickableInfo
                    .subSequence(range.start, range.end)
                    .toString(),
                value = range.item
            )
        }
}
