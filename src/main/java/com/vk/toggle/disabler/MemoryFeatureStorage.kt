/*
 * Holds toggles in memory as JSON objects keyed by toggle key, alongside a version number. `from`
 * converts a toggle list into that map, and `toList` parses each entry back through ToggleToJson.
 */
package com.vk.toggle.disabler

import com.vk.toggle.FeatureManager
import com.vk.toggle.internal.ToggleToJson
import org.json.JSONObject

internal class MemoryFeatureStorage(val version: Int, val features: HashMap<String, JSONObject>) {

    companion object {
        fun from(version: Int, toggles: List<FeatureManager.Toggle>): MemoryFeatureStorage {
            val features = HashMap<String, JSONObject>()

            toggles.forEach {
                // If two toggles share a key, the later one overwrites the earlier, so only the
                // last survives.
                features[it.key] = ToggleToJson.toJsonObject(it)
            }

            return MemoryFeatureStorage(version, features)
        }
    }

    fun toList(): List<FeatureManager.Toggle> {
        // The result follows HashMap iteration order, not the order of the list passed to `from`.
        return features.map { entry ->
            ToggleToJson.fromJsonString(entry.key, entry.value.toString())
        }.toList()
    }
}
