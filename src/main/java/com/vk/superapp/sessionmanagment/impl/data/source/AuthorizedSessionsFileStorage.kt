/*
 * Keeps the authorized sessions as an encrypted JSON array through EncryptedFileWrapper, with a
 * migration flag in the wrapper's meta preferences. Reads and writes first check the wrapper's
 * error state; while it is set, they go to the non-encrypted fallback storage instead. A failed
 * encrypted read or write is logged, reported to the stat interactor and marked on the wrapper.
 * removeSession is built from getAll and replaceAll, so it follows the same routing.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import com.vk.log.L
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.impl.data.encryptedfile.EncryptedFileWrapper
import com.vk.superapp.sessionmanagment.impl.data.partStackTrace

import org.json.JSONArray

class AuthorizedSessionsFileStorage(
    private val encryptedFileWrapper: EncryptedFileWrapper,
    private val statInteractor: SessionStatInteractor,
    private val fallbackStorage: AuthorizedSessionsNonEncryptedStorage
) {

    fun clear() {
        encryptedFileWrapper.clear()
    }

    fun getAll(): List<Session.Authorized> {
        if (encryptedFileWrapper.hasError()) {
            L.w("EF_use_fallback_read")
            return fallbackStorage.getAll()
        }

        // A missing or empty decrypted string yields an empty list, while any exception from
        // reading or parsing lands in getOrElse.
        return runCatching {
            encryptedFileWrapper.readEncryptedUnsafe()
                ?.ifEmpty { null }
                ?.let { decrypted ->
                    Session.Authorized.from(JSONArray(decrypted))
                }
                .orEmpty()
        }.getOrElse { error ->
            L.e(error, "EF_file_read_all")
            statInteractor.sendError(
                mapOf(
                    "action" to "EF_file_read_all",
                    "stacktrace" to error.partStackTrace()
                )
            )
            encryptedFileWrapper.markError("EF_file_read_all", error)
            // After a failed encrypted read, the result is whatever the fallback holds, which may
            // differ from the encrypted contents.
            fallbackStorage.getAll()
        }
    }

    fun isMigrationCompleted(): Boolean {
        return encryptedFileWrapper.metaPreferences.getBoolean("migration", false)
    }

    fun migrate(sessions: List<Session.Authorized>) {
        replaceAll(sessions)
        // The sessions are written before the flag is set.
        setMigrationCompleted(true)
    }

    fun removeSession(session: Session.Authorized) {
        // While errored, removal goes through the fallback storage via getAll and replaceAll.
        if (encryptedFileWrapper.hasError()) {
            L.w("EF_use_fallback_remove")
        }

        val current = getAll().toMutableList()
        // Only the first session with a matching userId is dropped; if none matches, the unchanged
        // list is still written back.
        val index = current.indexOfFirst { it.userData.userId == session.userData.userId }

        if (index != -1) {
            current.removeAt(index)
        }
        replaceAll(current)
    }

    fun replaceAll(sessions: List<Session.Authorized>) {
        if (encryptedFileWrapper.hasError()) {
            L.w("EF_use_fallback_write")
            fallbackStorage.replaceAll(sessions)
            return
        }

        // Write failures are not rethrown: the caller sees no exception, only the log entry, the
        // stat event and the error mark.
        runCatching {
            val data = Session.Authorized.toJsonArray(sessions).toString()
            encryptedFileWrapper.writeEncryptedUnsafe(data)
        }.onFailure { error ->
            L.e(error, "EF_file_replace_all")
            statInteractor.sendError(
                mapOf(
                    "action" to "EF_file_replace_all",
                    "stacktrace" to error.partStackTrace()
                )
            )
            encryptedFileWrapper.markError("EF_file_replace_all", error)
        }
    }

    fun setMigrationCompleted(value: Boolean) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        encryptedFileWrapper.metaPreferences.edit()
            .putBoolean("migration", value)
            .apply()
    }
}
