// Stand-in for SuperappKit's AuthAnswer (not served): the JSON answer of the OAuth server.
package com.vk.superapp.core.api.models

import org.json.JSONObject

class AuthAnswer(val json: JSONObject) {
    val accessToken: String? get() = json.optString("access_token").ifEmpty { null }
    val userId: Long get() = json.optLong("user_id")
}
