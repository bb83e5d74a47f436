package com.chat.utils

/**
 * Replaces every regular space with a non-breaking space.
 */
fun String.nonBreakable() = replace(" ", "\u00A0")
/**
 * 0x1234 pads to "ffffffffffff1234", keeping "ffffffff".
 */
fun ULong.toHexString(): String =
    toString(16).padStart(16, 'f').substring(0, 8)
