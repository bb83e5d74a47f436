/*
 * Carries the options for a load-after request, here a single silent flag.
 */
package com.chat.list.mappers

data class RequestLoadAfterOptions(
    val silent: Boolean,
)
