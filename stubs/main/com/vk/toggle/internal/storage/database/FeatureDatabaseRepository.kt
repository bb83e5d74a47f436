// Stand-in for VK's toggle library (not served): toggle values and meta kept in FeatureDatabase;
// writes run on the given executor, reads on the caller's thread.
package com.vk.toggle.internal.storage.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.vk.toggle.internal.storage.FeatureRepository
import java.util.concurrent.Executor

internal class FeatureDatabaseRepository(
    private val db: FeatureDatabase,
    private val writeExecutor: Executor,
) : FeatureRepository {

    private val sql get() = db.openHelper.writableDatabase

    private fun flag(isUserValue: Boolean) = if (isUserValue) "1" else "0"

    private fun readOne(query: String, args: Array<String>): String? =
        sql.query(query, args).use { if (it.moveToFirst()) it.getString(0) else null }

    override fun readAll(isUserValue: Boolean, storageName: String): List<Pair<String, String>> =
        sql.query("SELECT key, json FROM feature_values WHERE storage = ? AND user_value = ?",
            arrayOf(storageName, flag(isUserValue))).use { c ->
            buildList { while (c.moveToNext()) add(c.getString(0) to c.getString(1)) }
        }

    override fun readMeta(key: String, storageName: String) =
        readOne("SELECT json FROM feature_meta WHERE storage = ? AND key = ?", arrayOf(storageName, key))

    override fun readValueFrom(isUserValue: Boolean, key: String, storageName: String) =
        readOne("SELECT json FROM feature_values WHERE storage = ? AND user_value = ? AND key = ?",
            arrayOf(storageName, flag(isUserValue), key))

    override fun clearAll(storageName: String) = writeExecutor.execute {
        sql.delete("feature_values", "storage = ?", arrayOf(storageName))
        sql.delete("feature_meta", "storage = ?", arrayOf(storageName))
    }

    override fun removeValue(isUserValue: Boolean, key: String, storageName: String) = writeExecutor.execute {
        sql.delete("feature_values", "storage = ? AND user_value = ? AND key = ?", arrayOf(storageName, flag(isUserValue), key))
    }

    override fun removeValue(key: String, storageName: String) = writeExecutor.execute {
        sql.delete("feature_values", "storage = ? AND key = ?", arrayOf(storageName, key))
    }

    override fun insertValue(isUserValue: Boolean, key: String, json: String, storageName: String) = writeExecutor.execute {
        val values = ContentValues().apply {
            put("storage", storageName); put("user_value", if (isUserValue) 1 else 0); put("key", key); put("json", json)
        }
        sql.insert("feature_values", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    override fun insertMeta(key: String, json: String, storageName: String) = writeExecutor.execute {
        val values = ContentValues().apply { put("storage", storageName); put("key", key); put("json", json) }
        sql.insert("feature_meta", SQLiteDatabase.CONFLICT_REPLACE, values)
    }
}
