/*
 * Keeps a trusted hash in a SQLite table and in account data from an account manager repository,
 * and also reads an older preferences store. Construction submits a task to the given executor
 * that copies any preferences hash into the other two stores and then clears preferences. Until
 * that has run, get returns the preferences value first. Otherwise get tries the database, then
 * the account store, and a database hit is also written to the account store. Saves and clears
 * touch only the account and database stores, and each store is created lazily on first use.
 */
package com.vk.auth

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.BaseColumns
import com.vk.auth.accountmanager.AccountManagerFactory
import com.vk.auth.accountmanager.AccountManagerRepository
import com.vk.auth.main.TrustedHashProvider
import com.vk.core.extensions.getStringOrNull
import com.vk.dto.common.id.UserId
import com.vk.superapp.core.utils.WebLogger
import java.util.concurrent.ExecutorService

class DefaultTrustedHashProvider(appContext: Context, migrationExecutor: ExecutorService) :
    TrustedHashProvider {

    companion object {
        // Moves a hash left in the deprecated preferences store into the database and account stores.
        private fun migrate(provider: DefaultTrustedHashProvider) {
            with(provider) {
                // A missing preferences hash ends the migration here, so nothing is written or
                // cleared.
                val hash = preferencesStore.value.get() ?: return
                databaseStore.value.save(hash)
                accountStore.value.save(hash)
                // Preferences is cleared last, so if either save throws, the hash stays there and
                // get still returns it.
                preferencesStore.value.clear()
            }
        }
    }

    internal val context = appContext

    private val databaseStore = lazy { DatabaseHashStore() }
    private val accountStore = lazy { AccountManagerHashStore() }
    private val preferencesStore = lazy { PreferencesHashStore() }

    init {
        // The constructor does not wait for this task; its result and any exception stay in the
        // discarded Future.
        migrationExecutor.submit { migrate(this) }
    }

    override fun clearAll() {
        accountStore.value.clear()
        databaseStore.value.clear()
    }

    /**
     * For example, with preferences empty and the database holding "h", get returns "h" and also
     * copies it to the account store.
     */
    override fun get(): String? {
        val hash = preferencesStore.value.get()
        if (hash != null) return hash
        val dbHash = databaseStore.value.get()
        return if (dbHash != null) {
            accountStore.value.save(dbHash)
            dbHash
        } else accountStore.value.get()
    }

    /**
     * The uid is not stored; a null hash is written as null to both stores.
     */
    override fun save(uid: UserId, trustedHash: String?) {
        accountStore.value.save(trustedHash)
        databaseStore.value.save(trustedHash)
    }

    private interface TrustedHashStore {
        fun get(): String?
        fun save(trustedHash: String?)
        fun clear()
    }

    private class DbHelper(context: Context) : SQLiteOpenHelper(
        context,
        Constants.DB_NAME,
        null,
        Constants.VERSION
    ) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(Constants.SQL_CREATE_TABLE)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // A higher VERSION drops the table, so any stored hash is lost on upgrade.
            db.execSQL(Constants.SQL_DROP_TABLE)
            db.execSQL(Constants.SQL_CREATE_TABLE)
        }

        object Constants : BaseColumns {
            const val DB_NAME = "2fa.db"
            const val TABLE_NAME = "trusted_hashes"
            const val COLUMN_NAME_TRUSTED_HASH = "trusted_hash"

            const val VERSION = 1

            val SQL_CREATE_TABLE: String = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (\n" +
                    "    ${BaseColumns._ID} INTEGER PRIMARY KEY,\n" +
                    "    $COLUMN_NAME_TRUSTED_HASH TEXT\n" +
                    ") "

            const val SQL_DROP_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"
        }
    }

    private inner class DatabaseHashStore : TrustedHashStore {
        private val dbHelper = lazy { DbHelper(context) }

        /**
         * Only the first row the query returns is read; the database and cursor are closed by use
         * on return.
         */
        private fun readHash(): String? {
            dbHelper.value.readableDatabase.use { db ->
                val projection = arrayOf(
                    BaseColumns._ID,
                    DbHelper.Constants.COLUMN_NAME_TRUSTED_HASH
                )

                val cursor = db.query(
                    DbHelper.Constants.TABLE_NAME,
                    projection,
                    null,
                    null,
                    null,
                    null,
                    null
                )

                return cursor.use {
                    if (it.moveToFirst()) {
                        it.getStringOrNull(DbHelper.Constants.COLUMN_NAME_TRUSTED_HASH)
                    } else {
                        null
                    }
                }
            }
        }

        /**
         * A read failure is logged and treated as no hash, so the provider's get falls through to
         * the account store.
         */
        override fun get(): String? {
            return try {
                readHash()
            } catch (t: Throwable) {
                WebLogger.e(t)
                null
            }
        }

        /**
         * The fixed _ID of 1 makes replace overwrite one row, so saving "a" then "b" leaves one
         * row holding "b".
         */
        override fun save(trustedHash: String?) {
            val values = ContentValues().apply {
                put(BaseColumns._ID, 1)
                put(DbHelper.Constants.COLUMN_NAME_TRUSTED_HASH, trustedHash)
            }

            dbHelper.value.writableDatabase.use { db ->
                db.replace(DbHelper.Constants.TABLE_NAME, null, values)
            }
        }

        override fun clear() {
            dbHelper.value.writableDatabase.use {
                it.delete(DbHelper.Constants.TABLE_NAME, null, null)
            }
        }
    }

    private inner class AccountManagerHashStore : TrustedHashStore {
        /**
         * When the factory yields no repository, every operation of this store does nothing and
         * get returns null.
         */
        private val repository: AccountManagerRepository? =
            AccountManagerFactory().repository(AccountManagerRepositoryProvider(this@DefaultTrustedHashProvider))

        /**
         * The first account with a non-blank hash wins, even if other accounts hold different
         * hashes.
         */
        override fun get(): String? {
            return repository?.allAccounts
                ?.firstOrNull { !it.trustedHash.isNullOrBlank() }
                ?.trustedHash
        }

        /**
         * Only the first account is updated; with no accounts nothing is saved.
         */
        override fun save(trustedHash: String?) {
            repository ?: return
            repository.allAccounts
                ?.firstOrNull()
                ?.copy(trustedHash = trustedHash)
                ?.let { repository.updateData(it) }
        }

        /**
         * Each account is rewritten with its hash set to null.
         */
        override fun clear() {
            repository ?: return
            repository.allAccounts
                ?.map { it.copy(trustedHash = null) }
                ?.forEach { repository.updateData(it) }
        }
    }

    private inner class PreferencesHashStore : TrustedHashStore {
        private val preferences = lazy { PreferencesProvider(this@DefaultTrustedHashProvider).invoke() }
        private val preferencesKey = lazy { PreferencesKeyProvider.invoke() }

        override fun clear() {
            // This clears every key in these preferences, not only the hash key.
            preferences.value.edit().clear().apply()
        }

        override fun get(): String? {
            return preferences.value.getString(preferencesKey.value, null)
        }

        override fun save(trustedHash: String?) {
            // Migration and get only read and clear this store, so writing to it is refused.
            throw NotImplementedError("It is deprecated")
        }
    }

}
