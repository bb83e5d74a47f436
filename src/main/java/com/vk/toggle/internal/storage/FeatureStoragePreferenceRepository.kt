/*
 * Implements toggle storage on SharedPreferences. The preferences for a storage name are fetched
 * from the injected function on every call, and the key prefix tells which kind an entry is. Reads
 * strip the prefix back off. Every write goes through apply(), so it changes memory at once and
 * reaches disk asynchronously.
 */
package com.vk.toggle.internal.storage

import android.content.SharedPreferences

/**
 * FeatureRepository over SharedPreferences: one preferences file per storage name, toggle values
 * under "value_"/"user_" plus the key, meta entries under "meta_" plus the key.
 */
internal class FeatureStoragePreferenceRepository(
    private val preferencesProvider: (String) -> SharedPreferences,
) : FeatureRepository {

    /**
     * Example: a user value for key "dark" is stored under "user_dark", and a plain one under
     * "value_dark".
     */
    private fun valueKey(isUserValue: Boolean, key: String) = (if (isUserValue) USER else VALUE) + key

    override fun readAll(isUserValue: Boolean, storageName: String): List<Pair<String, String>> {
        // Filtering by prefix, and dropping non-String entries, keeps meta entries and foreign
        // keys in the same file out of the result.
        val prefix = if (isUserValue) USER else VALUE
        return preferencesProvider(storageName).all
            .filter { (key, value) -> key.startsWith(prefix) && value is String }
            .map { (key, value) -> key.removePrefix(prefix) to value as String }
    }

    override fun readMeta(key: String, storageName: String): String? =
        preferencesProvider(storageName).getString(META + key, null)

    override fun readValueFrom(isUserValue: Boolean, key: String, storageName: String): String? =
        preferencesProvider(storageName).getString(valueKey(isUserValue, key), null)

    override fun clearAll(storageName: String) {
        // Wipes the whole file: values of both kinds and meta entries.
        preferencesProvider(storageName).edit().clear().apply()
    }

    override fun removeValue(isUserValue: Boolean, key: String, storageName: String) {
        preferencesProvider(storageName).edit().remove(valueKey(isUserValue, key)).apply()
    }

    override fun removeValue(key: String, storageName: String) {
        // Drops both the plain and the user value for the key in one edit, and leaves meta
        // untouched.
        preferencesProvider(storageName).edit().remove(VALUE + key).remove(USER + key).apply()
    }

    override fun insertValue(isUserValue: Boolean, key: String, json: String, storageName: String) {
        preferencesProvider(storageName).edit().putString(valueKey(isUserValue, key), json).apply()
    }

    override fun insertMeta(key: String, json: String, storageName: String) {
        preferencesProvider(storageName).edit().putString(META + key, json).apply()
    }

    private companion object {
        const val VALUE = "value_"
        const val USER = "user_"
        const val META = "meta_"
    }
}
