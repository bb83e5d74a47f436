// Stand-in for SuperappKit's session model (not served): a signed-in account (access token, user,
// state) or an account known only by its exchange token; authorized ones travel as a JSON array.
package com.vk.superapp.sessionmanagment.api.domain

import com.vk.dto.common.id.UserId
import org.json.JSONArray
import org.json.JSONObject

sealed class Session {
    abstract val userData: UserData

    data class Authorized(
        val token: Token.AccessToken,
        override val userData: UserData,
        val userState: UserState,
    ) : Session() {
        companion object {
            fun from(json: JSONArray): List<Authorized> = (0 until json.length()).map { i ->
                val obj = json.getJSONObject(i)
                Authorized(
                    Token.AccessToken(obj.getString("token")),
                    UserData(UserId(obj.getLong("user_id"))),
                    UserState.findByValue(obj.optString("user_state")) ?: UserState.NORMAL,
                )
            }

            fun toJsonArray(sessions: List<Authorized>) = JSONArray().apply {
                sessions.forEach {
                    put(JSONObject().put("token", it.token.value).put("user_id", it.userData.userId.value)
                        .put("user_state", it.userState.value))
                }
            }
        }
    }

    sealed class Authenticated : Session() {
        data class Exchange(val token: Token.ExchangeToken, override val userData: UserData) : Authenticated()
    }
}

sealed class Token {
    data class AccessToken(val value: String) : Token()
    data class ExchangeToken(val value: String) : Token()
}

data class UserData(val userId: UserId)

enum class UserState(val value: String) {
    NORMAL("normal");

    companion object {
        fun findByValue(value: String?) = entries.firstOrNull { it.value == value }
    }
}
