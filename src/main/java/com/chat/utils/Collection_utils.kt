/*
 * Filters out items whose key matches an excluded item's key; if either list is empty, it returns
 * the receiver.
 */
package com.chat.utils

fun <I> List<I>.excludeItemsFrom(itemsToExclude: List<I>, key: (I) -> String): List<I> {
    return if (this.isNotEmpty() && itemsToExclude.isNotEmpty()) {
        val excludedKeys = itemsToExclude.map { key(it) }.toHashSet()
        this
            .filter { item -> !excludedKeys.contains(key(item)) }
    } else this
}
