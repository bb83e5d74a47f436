/*
 * Names three placements, InText, InEmoji and Overlay, as enum choices.
 */
package com.chat.list

enum class DatePosition {
    InText,
    InEmoji,
    Overlay
}
