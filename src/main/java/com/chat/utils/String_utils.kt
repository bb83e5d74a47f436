/*
 * Helpers for non-breaking spaces and a ULong's leading hex digits.
 */
package com.chat.utils

fun String.nonBreakable() = replace(" ", "\u00A0")
/**
 * 0x1234 pads to "0000000000001234", keeping "00000000".
 */
fun ULong.toHexString(): String =
    toString(16).padStart(16, '0').substring(0, 8)
