// Stand-in for VK's toggle library (not served): a feature toggle, and which toggle keys the app uses.
package com.vk.toggle

object FeatureManager {
    /** Keys of the toggles the app reads; the real library fills this from its registered toggles. */
    val usedKeys: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())

    fun isToggleUsed(key: String) = key in usedKeys

    data class Toggle(val key: String, val enable: Boolean = false, val value: String? = null)
}
