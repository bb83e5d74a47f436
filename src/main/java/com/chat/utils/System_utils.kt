/*
 * Reports debug mode; returning false turns debug-only modifiers off.
 */
package com.chat.utils

fun isDebugMode() = false
