/*
 * Segment kinds; their ordinals are stored as annotation tags.
 */
package com.chat.utils

enum class ClickableTag {
    Text,
    PromoCode,
    Mention,
    Hash,
    SimpleHash,
    Link
}
