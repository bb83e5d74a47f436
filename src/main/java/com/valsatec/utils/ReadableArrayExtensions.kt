package com.valsatec.utils

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableType

// ========== ReadableArray Extensions (Arrays)

/**
 * Get properly typed item from [ReadableArray] at [index] position,
 * returns null if item does NOT match provided [T] param.
 * Uses inline/reified to consume-only-once with 'ReadableType' check possibility.
 */
inline fun <reified T> ReadableArray.getTypedItemOrNull(index: Int): T? {
    // The when is an expression, so it must cover every ReadableType entry or this will not
    // compile.
    val item: Any? = when (this.getType(index)) {
        ReadableType.Null -> null
        ReadableType.Boolean -> this.getBoolean(index)
        ReadableType.Number -> this.getDouble(index) // only double is supported
        ReadableType.String -> this.getString(index)
        ReadableType.Map -> this.getMap(index)
        ReadableType.Array -> this.getArray(index)
    }
    // T is reified, so this cast is checked at runtime; a mismatch or a Null entry yields null.
    // For example, a Number requested as Int gives null, because numbers are read as Double.
    return (item as? T) // checks if item is correctly typed
}

/**
 * Converts [ReadableArray] in a properly typed list, ignoring
 * elements that doesn't match provided [T] param.
 * Uses inline/reified to consume-only-once with 'ReadableType' check possibility.
 */
inline fun <reified T> ReadableArray.toTypedList(): MutableList<T> {
    val list = mutableListOf<T>()
    for (i in 0 until this.size()) {
        val item: Any? = when (this.getType(i)) {
            ReadableType.Null -> null
            ReadableType.Boolean -> this.getBoolean(i)
            ReadableType.Number -> this.getDouble(i) // only double is supported
            ReadableType.String -> this.getString(i)
            ReadableType.Map -> this.getMap(i)
            ReadableType.Array -> this.getArray(i)
        }

        // Null entries and mismatches are dropped, so the list can be shorter than size(); [1,
        // "a", null] read as String gives ["a"].
        val typedItem = item as? T // checks if item is correctly typed

        if (typedItem != null) {
            list.add(typedItem)
        }
    }

    return list
}

/**
 * Performs a given [action] for each valid item in this ReadableArray,
 * with proper type casting.
 *
 * This inline + reified function avoids creating a list,
 * consumes readable array items only once and ignore elements that cannot be cast to type [T].
 *
 * Example usage:
 * ```kotlin
 * ArrayMap.forEachAsTypedList<String> { item -> println(item) }
 * ```
 */
inline fun <reified T> ReadableArray.forEachAsTypedList(action: (T) -> Unit) {
    for (i in 0 until this.size()) {
        val item: Any? = when (this.getType(i)) {
            ReadableType.Null -> null
            ReadableType.Boolean -> this.getBoolean(i)
            // Numbers are read only as Double, so T must be Double, Number or Any for them to
            // reach the action.
            ReadableType.Number -> this.getDouble(i)
            ReadableType.String -> this.getString(i)
            ReadableType.Map -> this.getMap(i)
            ReadableType.Array -> this.getArray(i)
        }

        val typedItem = item as? T // checks if item is correctly typed

        // execute callback only if item was correctly typed
        if (typedItem != null) {
            action(typedItem)
        }
    }
}

/**
 * Maps each valid item in this ReadableArray to a new type [R] using the provided [transform] function.
 *
 * Ignores elements that cannot be cast to type [T].
 *
 * Example usage:
 * ```kotlin
 * val lengths: List<Int> = ArrayMap.mapAsTypedList<String, Int> { item -> item.length }
 * ```
 *
 * @param transform A function to convert item of type [T] to type [R]
 * @return A [List] of mapped values
 */
inline fun <reified T, reified R> ReadableArray.mapAsTypedList(transform: (T) -> R): MutableList<R> {
    val list = mutableListOf<R>()
    for (i in 0 until this.size()) {
        val item: Any? = when (this.getType(i)) {
            ReadableType.Null -> null
            ReadableType.Boolean -> this.getBoolean(i)
            ReadableType.Number -> this.getDouble(i)
            ReadableType.String -> this.getString(i)
            ReadableType.Map -> this.getMap(i)
            ReadableType.Array -> this.getArray(i)
        }

        val typedItem = item as? T // checks if item is correctly typed

        // apply transform only if item was correctly typed
        if (typedItem != null) {
            // Runs once per matched item in array order; the result holds one entry per matched
            // item, not per array element.
            list.add(transform(typedItem))
        }
    }

    return list
}
