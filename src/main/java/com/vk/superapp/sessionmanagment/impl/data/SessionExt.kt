package com.vk.superapp.sessionmanagment.impl.data

import android.database.Cursor
import com.vk.dto.common.id.UserId
import com.vk.superapp.sessionmanagment.api.domain.Session
import com.vk.superapp.sessionmanagment.api.domain.Token
import com.vk.superapp.sessionmanagment.api.domain.UserData

/** The name of the key a session's token is encrypted under: one per user. */
internal fun Session.alias() = "session_" + userData.userId.value

/** The first lines of the stack trace, short enough for a stat event. */
internal fun Throwable.partStackTrace() = stackTraceToString().lineSequence().take(10).joinToString("\n")

/** The access token of a row of sessions_authorized, as stored. */
internal fun Cursor.toAccessToken() = Token.AccessToken(getString(getColumnIndexOrThrow("token_value")))

/** The user of a row of sessions_authorized or sessions_exchange. */
internal fun Cursor.toUserData() = UserData(UserId(getLong(getColumnIndexOrThrow("user_id"))))
