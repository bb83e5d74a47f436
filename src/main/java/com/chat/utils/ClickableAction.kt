/*
 * Result of a tap: segment tag, displayed title and stored value.
 */
package com.chat.utils

data class ClickableAction(
    val tag: ClickableTag,
    val title: String,
    val value: String
)
