// Stand-in for the class Room's compiler would generate for FeatureDatabase (no annotation
// processing here): opens the SQLite file, creates the tables and runs the added migrations.
package com.vk.toggle.internal.storage.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

class FeatureDatabase_Impl : FeatureDatabase() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = object : SupportSQLiteOpenHelper.Callback(VERSION) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                db.execSQL(CREATE_VALUES)
                db.execSQL(CREATE_META)
            }

            // A missing migration path always throws here, while Room drops and recreates the
            // tables when destructive fallback is allowed.
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                val path = config.migrationContainer.findMigrationPath(oldVersion, newVersion)
                    ?: throw IllegalStateException("No migration from $oldVersion to $newVersion")
                path.forEach { it.migrate(db) }
            }
        }
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, "feature_values", "feature_meta")

    /**
     * Room's generated code runs these deletes in one transaction.
     */
    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM feature_values")
        openHelper.writableDatabase.execSQL("DELETE FROM feature_meta")
    }
}
