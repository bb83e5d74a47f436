/*
 * SQLite helpers: a transaction wrapper that commits only when its action returns normally, table
 * listing and dropping built on it, and cursor iterators that close the cursor when done.
 */
package com.vk.stat.storage

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

internal fun <R: Any> SQLiteDatabase.execTransaction(action: (SQLiteDatabase) -> R): R {
  beginTransactionNonExclusive()
  // If action throws, setTransactionSuccessful is skipped, so endTransaction in the finally block
  // rolls the work back.
  return try {
    action(this).also { setTransactionSuccessful() }
  } finally {
    endTransaction()
  }
}

internal fun SQLiteDatabase.dropAll() {
  execTransaction {
    dropAllTables()
  }
}

internal fun SQLiteDatabase.dropAllTables() {
  execTransaction {
    // Android and SQLite service tables are kept
    getAllTables().filter {
      it != "android_metadata" && it != "sqlite_sequence"
    }.forEach {
      execSQL("DROP TABLE IF EXISTS $it")
    }
  }
}

internal fun SQLiteDatabase.getAllTables(): List<String> = run {
  // A null cursor yields an empty list, and getString(0) reads the name column of each row.
  rawQuery("SELECT name FROM sqlite_master WHERE type='table'")?.map {
    getString(0)
  } ?: arrayListOf()
}

internal fun SQLiteDatabase.rawQuery(sql: String): Cursor? {
  return rawQuery(sql, null)
}

internal fun Cursor.getInt(column: String): Int = getInt(getColumnIndexOrThrow(column))

internal fun Cursor.getLong(column: String): Long = getLong(getColumnIndexOrThrow(column))

internal fun Cursor.getString(column: String): String = getString(getColumnIndexOrThrow(column))

internal inline fun Cursor.forEach(action: Cursor.() -> Unit) {
  // use closes the cursor after iteration, even if action throws.
  use {
    if (moveToFirst()) {
      while (!isAfterLast) {
        action(this)
        moveToNext()
      }
    }
  }
}

internal inline fun <R> Cursor.map(transform: Cursor.() -> R): List<R> {
  // count presizes the list before the cursor is closed.
  val result = ArrayList<R>(count)
  use {
    if (moveToFirst()) {
      while (!isAfterLast) {
        result.add(this.transform())
        moveToNext()
      }
    }
  }
  return result
}
