// Stand-in for VK's toggle library (not served): where toggles are kept, one JSON text per key.
package com.vk.toggle

interface FeatureStorage {
    fun read(key: String, isUserValue: Boolean): String?

    fun write(key: String, json: String, isUserValue: Boolean)

    fun remove(key: String)
}
