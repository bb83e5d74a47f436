// Stand-in for VK's toggle library (not served): the Room database of toggle values. Version 2
// holds values per storage (the user's own values apart) and meta entries; version 1 had no meta.
package com.vk.toggle.internal.storage.database

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class FeatureDatabase : RoomDatabase() {
    companion object {
        const val VERSION = 2
        const val CREATE_VALUES = "CREATE TABLE IF NOT EXISTS feature_values (storage TEXT NOT NULL, " +
            "user_value INTEGER NOT NULL, key TEXT NOT NULL, json TEXT NOT NULL, PRIMARY KEY (storage, user_value, key))"
        const val CREATE_META = "CREATE TABLE IF NOT EXISTS feature_meta (storage TEXT NOT NULL, " +
            "key TEXT NOT NULL, json TEXT NOT NULL, PRIMARY KEY (storage, key))"
    }
}

val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(FeatureDatabase.CREATE_META)
    }
}
