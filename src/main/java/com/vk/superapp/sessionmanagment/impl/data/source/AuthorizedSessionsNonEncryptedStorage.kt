/*
 * Stores the authorized sessions as a JSON array string under the "authorized" key of plain
 * SharedPreferences, next to a "migration" flag. A read-write lock guards the sessions: getAll
 * takes the read lock, while clear, replaceAll and removeSession take the write lock. Failures are
 * logged and reported to the stat interactor instead of being thrown, and a failed read returns an
 * empty list.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import android.content.SharedPreferences

import com.vk.log.L
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.impl.data.partStackTrace

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

import org.json.JSONArray

class AuthorizedSessionsNonEncryptedStorage(
    private val preferences: SharedPreferences,
    private val statInteractor: SessionStatInteractor
) {

    private val rwLock = ReentrantReadWriteLock()

    /**
     * Callers hold the write lock. commit() writes synchronously, so the data reaches storage
     * before the lock is released.
     */
    private fun writeSessions(sessions: List<Session.Authorized>, action: String) {
        try {
            val data = Session.Authorized.toJsonArray(sessions).toString()
            preferences.edit().putString("authorized", data).commit()
        } catch (error: Throwable) {
            L.e(error, "NE_$action")
            statInteractor.sendError(
                mapOf(
                    "action" to "NE_$action",
                    "stacktrace" to error.partStackTrace()
                )
            )
        }
    }

    fun clear() {
        rwLock.write {
            // This clears every key in these preferences, including the migration flag.
            preferences.edit().clear().apply()
        }
    }

    fun getAll(): List<Session.Authorized> {
        return rwLock.read {
            runCatching {
                preferences.getString("authorized", null)
                    ?.ifEmpty { null }
                    ?.let { data ->
                        Session.Authorized.from(JSONArray(data))
                    }
                    .orEmpty()
            }.getOrElse { error ->
                L.e(error, "NE_read_all")
                statInteractor.sendError(
                    mapOf(
                        "action" to "NE_read_all",
                        "stacktrace" to error.partStackTrace()
                    )
                )
                emptyList()
            }
        }
    }

    fun isMigrationCompleted(): Boolean {
        return preferences.getBoolean("migration", false)
    }

    fun migrate(sessions: List<Session.Authorized>) {
        replaceAll(sessions)
        // The sessions are written under the write lock, but the flag is set afterwards without
        // the lock.
        setMigrationCompleted(true)
    }

    fun removeSession(session: Session.Authorized) {
        rwLock.write {
            // The thread already holds the write lock, and ReentrantReadWriteLock lets it take the
            // read lock inside getAll, so this call does not deadlock.
            val current = getAll().toMutableList()
            val index = current.indexOfFirst { it.userData.userId == session.userData.userId }

            if (index != -1) {
                current.removeAt(index)
            }

            writeSessions(current, "remove")
        }
    }

    fun replaceAll(sessions: List<Session.Authorized>) {
        rwLock.write {
            writeSessions(sessions, "replace_all")
        }
    }

    fun setMigrationCompleted(value: Boolean) {
        preferences.edit().putBoolean("migration", value).apply()
    }
}
