/*
 * Exercises three session stores under Robolectric. The first is a SharedPreferences-backed list.
 * The second is an encrypted file that falls back to such a list after a failed read. The third is
 * an extractor that reads tokens from SQLite tables and decrypts them. All three share one
 * SessionStatInteractor fake that records the action parameter of each reported error, so every
 * test ends by checking exactly which failures were reported. JUnit builds a new instance per
 * test, so errors starts empty each time.
 */
package com.vk

import android.content.ContentValues
import com.vk.core.preference.crypto.EncryptedData
import com.vk.core.preference.crypto.EncryptionManager
import com.vk.dto.common.id.UserId
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.Token
import com.vk.superapp.sessionmanagment.api.domain.UserData
import com.vk.superapp.sessionmanagment.api.domain.UserState
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.impl.data.encryptedfile.EncryptedFileWrapper
import com.vk.superapp.sessionmanagment.impl.data.source.AuthorizedSessionsFileStorage
import com.vk.superapp.sessionmanagment.impl.data.source.AuthorizedSessionsNonEncryptedStorage
import com.vk.superapp.sessionmanagment.impl.data.source.SessionSQLiteHelper
import com.vk.superapp.sessionmanagment.impl.data.source.SessionsDatabaseExtractor
import java.io.File
import javax.crypto.KeyGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class SessionStorageTest {
    private val app = RuntimeEnvironment.getApplication()
    private val errors = mutableListOf<String?>()
    private val stat = object : SessionStatInteractor {
        override fun sendError(params: Map<String, String>) {
            errors += params["action"]
        }
    }

    private fun session(id: Long, token: String) =
        Session.Authorized(Token.AccessToken(token), UserData(UserId(id)), UserState.NORMAL)

    private fun prefStorage(name: String) =
        AuthorizedSessionsNonEncryptedStorage(app.getSharedPreferences(name, 0), stat)

    @Test
    fun preferenceStorageKeepsSessionsAndRemovesTheFirstOfAUser() {
        val storage = prefStorage("plain")
        // User 1 appears twice, with tokens a and c, to show which of the two a removal hits.
        storage.migrate(listOf(session(1, "a"), session(2, "b"), session(1, "c")))
        assertTrue(storage.isMigrationCompleted())
        // The token matches neither stored one, yet the first session of user 1 is removed:
        // removal matches the user, not the token.
        storage.removeSession(session(1, "other"))
        assertEquals(listOf(session(2, "b"), session(1, "c")), storage.getAll())

        // Invalid JSON under the key the storage reads makes the next read fail. The read then
        // yields an empty list and reports one NE_read_all error instead of throwing.
        app.getSharedPreferences("plain", 0).edit().putString("authorized", "[{oops").commit()
        assertEquals(emptyList<Session.Authorized>(), storage.getAll())
        assertEquals(listOf("NE_read_all"), errors)
    }

    @Test
    fun encryptedFileStorageFallsBackToPreferencesAfterAnError() {
        val file = File(app.filesDir, "sessions.bin")
        val wrapper = EncryptedFileWrapper(file, app.getSharedPreferences("meta", 0), KeyGenerator.getInstance("AES").generateKey())
        // The fallback already holds session 9, which shows up only once the encrypted file can no
        // longer be read.
        val fallback = prefStorage("fallback").apply { replaceAll(listOf(session(9, "old"))) }
        val storage = AuthorizedSessionsFileStorage(wrapper, stat, fallback)

        storage.replaceAll(listOf(session(1, "secret-token")))
        assertEquals(listOf(session(1, "secret-token")), storage.getAll())
        // ISO_8859_1 maps each byte to one char, so this searches the raw file bytes for the token
        // text.
        assertFalse(String(file.readBytes(), Charsets.ISO_8859_1).contains("secret-token"))

        // Forty identical bytes replace the encrypted content, so the next read fails and falls
        // back.
        file.writeBytes(ByteArray(40) { 7 })
        assertEquals(listOf(session(9, "old")), storage.getAll())
        // Later writes, removal and reads succeed and add no second error, as the single
        // EF_file_read_all entry shows.
        storage.replaceAll(listOf(session(2, "new")))
        assertEquals(listOf(session(2, "new")), storage.getAll())
        storage.removeSession(session(2, "new"))
        assertEquals(emptyList<Session.Authorized>(), storage.getAll())
        assertEquals(listOf("EF_file_read_all"), errors)
    }

    @Test
    fun databaseExtractorDecryptsTokensKeepingRawOnesAndEmptiesOnError() {
        val aliases = mutableListOf<String>()
        val encryption = object : EncryptionManager {
            override fun decrypt(alias: String, data: EncryptedData): ByteArray? {
                aliases += alias
                val text = String(data.bytes, Charsets.ISO_8859_1)
                // The fake decryption reverses the text after the ENC: prefix, so ENC:cba gives
                // abc. Anything else returns null.
                return if (text.startsWith("ENC:")) text.removePrefix("ENC:").reversed().toByteArray() else null
            }

            override fun waitForInitialize(timeoutMs: Long) = Unit
        }
        val helper = SessionSQLiteHelper(app)
        fun insert(table: String, id: Long, token: String?, state: String? = null) = helper.writableDatabase.insert(table, null,
            ContentValues().apply { put("user_id", id); put("token_value", token); if (state != null) put("user_state", state) })
        insert("sessions_authorized", 1, "ENC:cba", "normal")
        // A token that fails to decrypt is kept as stored. The user_state unknown still yields
        // UserState.NORMAL, as the expected session(2, "raw") shows.
        insert("sessions_authorized", 2, "raw", "unknown")
        insert("sessions_exchange", 3, "ENC:xe")
        val extractor = SessionsDatabaseExtractor(helper, encryption, stat)
        assertEquals(
            listOf(session(1, "abc"), session(2, "raw"),
                Session.Authenticated.Exchange(Token.ExchangeToken("ex"), UserData(UserId(3)))),
            extractor.all()
        )
        // Each row is decrypted under the alias session_ plus its user id, across both tables in
        // order.
        assertEquals(listOf("session_1", "session_2", "session_3"), aliases)

        // One exchange row with a null token fails the whole read. all() returns an empty list
        // rather than skipping the row, and reports read_all.
        insert("sessions_exchange", 4, null)
        assertEquals(emptyList<Session>(), extractor.all())
        assertEquals(listOf("read_all"), errors)
    }
}
