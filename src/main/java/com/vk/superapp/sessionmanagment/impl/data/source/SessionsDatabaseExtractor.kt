/*
 * Reads stored sessions from two SQLite tables, authorized and exchange, and returns them as one
 * list with their token values decrypted. all() first waits on the encryption manager's
 * initialization, then calls the two synchronized readers in turn. Each reader builds a session
 * from a cursor row and decrypts its token under that session's alias. Any throwable while reading
 * is logged, reported through the stat interactor and turns into an empty list.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import com.vk.core.preference.crypto.EncryptionManager
import com.vk.core.preference.crypto.toEncryptedData
import com.vk.log.L
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.Token
import com.vk.superapp.sessionmanagment.api.domain.UserState
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.impl.data.alias
import com.vk.superapp.sessionmanagment.impl.data.partStackTrace
import com.vk.superapp.sessionmanagment.impl.data.toAccessToken
import com.vk.superapp.sessionmanagment.impl.data.toUserData
import kotlin.io.use

@Deprecated("Replace with SessionsPrefStorage", level = DeprecationLevel.WARNING)
class SessionsDatabaseExtractor(
    private val dbHelper: SessionSQLiteHelper,
    private val encryptionManager: EncryptionManager,
    private val statInteractor: SessionStatInteractor
) {

    /**
     * Both readers are synchronized on this instance, so calls from different threads run one at a
     * time rather than interleaving.
     */
    @Synchronized
    private fun readAuthorizedSessions(): ArrayList<Session.Authorized> {
        val list = arrayListOf<Session.Authorized>()
        dbHelper.readableDatabase.query(
            "sessions_authorized",
            null,
            null,
            null,
            null,
            null,
            null,
            null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val accessToken = cursor.toAccessToken()
                val userData = cursor.toUserData()
                // A user_state value that findByValue does not recognise falls back to
                // UserState.NORMAL.
                val userState = cursor.getString(cursor.getColumnIndexOrThrow("user_state"))
                val session = Session.Authorized(
                    accessToken,
                    userData,
                    UserState.findByValue(userState) ?: UserState.NORMAL
                )
                // The session is built before decrypting because the decryption alias is derived
                // from it.
                val decryptedToken = encryptionManager.decrypt(session.alias(), accessToken.value.toEncryptedData())
                // The decrypted bytes are read as UTF-8. When decrypt returns null, the stored
                // token value is kept as it is.
                list += session.copy(
                    token = session.token.copy(
                        value = decryptedToken?.toString(Charsets.UTF_8)
                            ?: accessToken.value
                    )
                )
            }
        }
        return list
    }

    @Synchronized
    private fun readExchangeSessions(): ArrayList<Session.Authenticated.Exchange> {
        val list = arrayListOf<Session.Authenticated.Exchange>()
        dbHelper.readableDatabase.query("sessions_exchange", null, null, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                // A null token_value throws here, and all() turns that into an empty result.
                val token = cursor.getString(cursor.getColumnIndexOrThrow("token_value"))!!
                val userData = cursor.toUserData()
                val session = Session.Authenticated.Exchange(
                    Token.ExchangeToken(token),
                    userData
                )
                val decryptedToken = encryptionManager.decrypt(session.alias(), token.toEncryptedData())
                list += session.copy(
                    token = session.token.copy(
                        value = decryptedToken?.toString(Charsets.UTF_8) ?: token
                    )
                )
            }
        }
        return list
    }

    fun all(): List<Session> {
        // Reading should not begin until decryption is ready, because otherwise tokens could come
        // back undecrypted.
        encryptionManager.waitForInitialize(3_000L)
        return try {
            val authorizedSessions = readAuthorizedSessions()
            val exchangeSessions = readExchangeSessions()
            mutableListOf<Session>().apply {
                addAll(authorizedSessions)
                addAll(exchangeSessions)
            }
        } catch (e: Throwable) {
            L.e(e)
            statInteractor.sendError(
                mapOf(
                    "action" to "read_all",
                    "stacktrace" to e.partStackTrace()
                )
            )
            // A failure in either table discards the sessions already read from both.
            emptyList()
        }
    }
}
