// Stand-in for VK core's Cursor extensions (not served).
package com.vk.core.extensions

import android.database.Cursor

/** The text in the named column, or null when the column is missing or holds NULL. */
fun Cursor.getStringOrNull(column: String): String? {
    val index = getColumnIndex(column)
    return if (index < 0 || isNull(index)) null else getString(index)
}
