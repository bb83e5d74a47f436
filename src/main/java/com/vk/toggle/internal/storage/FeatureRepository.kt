/*
 * Declares read, write and remove operations for toggle JSON values and metadata, addressed by
 * storage name and by whether a value is user-set, plus factories for a Room-backed and a
 * SharedPreferences-backed implementation. `createDb` lazily builds one Room database per process
 * and shares it. Each call then wraps that database in a new FeatureDatabaseRepository with an
 * executor from the provider. `createPreferences` only wraps the supplied preferences function.
 */
package com.vk.toggle.internal.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import com.vk.toggle.internal.storage.database.FeatureDatabase
import com.vk.toggle.internal.storage.database.MIGRATION_1_2
import com.vk.toggle.internal.storage.database.FeatureDatabaseRepository
import java.util.concurrent.Executor

internal interface FeatureRepository {

    fun readAll(isUserValue: Boolean, storageName: String): List<Pair<String, String>>

    fun readMeta(key: String, storageName: String): String?

    fun readValueFrom(isUserValue: Boolean, key: String, storageName: String): String?

    fun clearAll(storageName: String)

    fun removeValue(isUserValue: Boolean, key: String, storageName: String)

    fun removeValue(key: String, storageName: String)

    fun insertValue(isUserValue: Boolean, key: String, json: String, storageName: String)

    fun insertMeta(key: String, json: String, storageName: String)

    companion object {

        // Volatile, so a database published by one thread is visible to others before they reach
        // the synchronized block.
        @Volatile
        private var cachedDatabase: FeatureDatabase? = null

        // Only the first successful call's context and storageName are used; later calls get the
        // cached database whatever name they pass.
        fun createDb(context: Context,
                     storageName: String = "features_storage",
                     writeExecutorProvider: () -> Executor): FeatureRepository {
            val db = cachedDatabase ?: synchronized(this) {
                // This second null check stops two threads that both saw null from each building a
                // database. Main-thread queries are allowed, so reads may run on the caller's
                // thread.
                cachedDatabase ?: Room.databaseBuilder(
                    context,
                    FeatureDatabase::class.java,
                    storageName
                )
                    .addMigrations(MIGRATION_1_2)
                    .allowMainThreadQueries()
                    .build()
                    .also { cachedDatabase = it }
            }

            // The provider is invoked on every call, so each repository gets its own executor
            // while sharing the database.
            return FeatureDatabaseRepository(db, writeExecutorProvider.invoke())
        }

        fun createPreferences(preferencesProvider: (String) -> SharedPreferences): FeatureRepository {
            return FeatureStoragePreferenceRepository(preferencesProvider)
        }
    }
}
