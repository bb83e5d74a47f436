/*
 * The contract for moving a toggle to and from storage, per kind (user or plain). save reports
 * success as a Boolean.
 */
package com.vk.toggle.internal.storage

import com.vk.toggle.FeatureManager

/**
 * Reads a toggle back from storage and writes it there.
 */
internal interface StorageHelper {
    fun restore(key: String, isUserValue: Boolean): FeatureManager.Toggle

    fun save(toggle: FeatureManager.Toggle, isUserValue: Boolean): Boolean
}
