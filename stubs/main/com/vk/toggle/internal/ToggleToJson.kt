// Stand-in for VK's toggle library (not served): a toggle as JSON {"enable": .., "value": ..}.
package com.vk.toggle.internal

import com.vk.toggle.FeatureManager
import org.json.JSONException
import org.json.JSONObject

object ToggleToJson {
    fun toJsonObject(toggle: FeatureManager.Toggle): JSONObject = JSONObject()
        .put("enable", toggle.enable)
        .put("value", toggle.value ?: JSONObject.NULL)

    fun fromJsonString(key: String, json: String?): FeatureManager.Toggle {
        val obj = JSONObject(json ?: "{}")
        val value = if (obj.isNull("value")) null else obj.optString("value")
        return FeatureManager.Toggle(key, obj.optBoolean("enable", false), value)
    }

    fun isValidJson(json: String?): Boolean = try {
        json != null && JSONObject(json).let { true }
    } catch (e: JSONException) {
        false
    }
}
