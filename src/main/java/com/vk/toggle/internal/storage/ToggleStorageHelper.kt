/*
 * Converts toggles to JSON strings stored in a FeatureStorage and back, keeping user and non-user
 * values apart through isUserValue. `restore` parses what is stored and rebuilds a toggle. `save`
 * writes first and then asks FeatureManager whether the key is in use.
 */
package com.vk.toggle.internal.storage

import android.text.TextUtils
import com.vk.log.L
import com.vk.toggle.FeatureManager
import com.vk.toggle.FeatureStorage
import com.vk.toggle.internal.ToggleToJson

internal class ToggleStorageHelper(private val storage: FeatureStorage) :
        StorageHelper {

    override fun restore(key: String, isUserValue: Boolean): FeatureManager.Toggle {
        val json = storage.read(key, isUserValue)

        // A null or empty stored string means nothing is saved, so a bare `Toggle(key)` is
        // returned without logging.
        if (TextUtils.isEmpty(json)) {
            return FeatureManager.Toggle(key)
        }
        val toggle = if (ToggleToJson.isValidJson(json)) {
            ToggleToJson.fromJsonString(key, json)
        } else {
            // Drop the stored value that can't be parsed
            storage.remove(key)
            null
        }
        // Only `enable` and `value` are carried over. After an unparsable value, the result has
        // `enable` false and a null value.
        val restored = FeatureManager.Toggle(key, toggle?.enable ?: false, toggle?.value)
        L.d("toggle restore: ~ $restored")
        return restored
    }

    override fun save(toggle: FeatureManager.Toggle, isUserValue: Boolean): Boolean {
        val json = ToggleToJson.toJsonObject(toggle)
        storage.write(toggle.key, json.toString(), isUserValue)
        L.d("toggle save: ~ $toggle")
        // The return value reports whether the key is in use, not whether the write succeeded.
        return FeatureManager.isToggleUsed(toggle.key)
    }
}
