/*
 * Declares a two-constant enum, Sent and Received, carrying no data or behavior.
 */
package com.chat.commonComponents

enum class ColorWay {
    Sent,
    Received
}
