/*
 * Tests toggle persistence in three places. ToggleStorageHelper writes and restores toggles as
 * JSON through a FeatureStorage. MemoryFeatureStorage is built from a list. FeatureRepository has
 * a SharedPreferences backend and a SQLite backend. checkRepository runs the same sequence on both
 * backends, so they must agree on which storage name, user flag and key each value lives under.
 */
package com.vk

import android.database.sqlite.SQLiteDatabase
import com.vk.toggle.FeatureManager.Toggle
import com.vk.toggle.FeatureManager
import com.vk.toggle.FeatureStorage
import com.vk.toggle.disabler.MemoryFeatureStorage
import com.vk.toggle.internal.storage.FeatureRepository
import com.vk.toggle.internal.storage.ToggleStorageHelper
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ToggleStorageTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun helperRestoresSavedTogglesAndDropsUnreadableOnes() {
        val stored = HashMap<String, String>()
        // An in-memory FeatureStorage keyed by the user flag plus the key. User and default values
        // of one key are separate entries, and remove drops both.
        val storage = object : FeatureStorage {
            override fun read(key: String, isUserValue: Boolean) = stored["$isUserValue/$key"]
            override fun write(key: String, json: String, isUserValue: Boolean) {
                stored["$isUserValue/$key"] = json
            }
            override fun remove(key: String) {
                stored.keys.removeAll { it.endsWith("/$key") }
            }
        }
        val helper = ToggleStorageHelper(storage)
        // Only keys in usedKeys are saved. feed is stored and reported true, while unused is
        // refused and reported false.
        FeatureManager.usedKeys += "feed"
        assertTrue(helper.save(Toggle("feed", true, "v2"), isUserValue = true))
        assertFalse(helper.save(Toggle("unused", true), isUserValue = false))
        assertEquals(Toggle("feed", true, "v2"), helper.restore("feed", isUserValue = true))
        // Nothing was saved as a default value, so restoring it yields a plain Toggle for the key.
        assertEquals(Toggle("feed"), helper.restore("feed", isUserValue = false))

        stored["false/broken"] = "{not json"
        // Unparseable JSON restores as a disabled toggle without a value, and the bad entry is
        // removed from storage.
        assertEquals(Toggle("broken", false, null), helper.restore("broken", isUserValue = false))
        assertFalse("false/broken" in stored)

        val memory = MemoryFeatureStorage.from(3, listOf(Toggle("a", true, "x"), Toggle("b"), Toggle("a", false)))
        // The result holds one toggle per key. For a it equals Toggle("a"), not the enabled entry
        // with value x.
        assertEquals(listOf(Toggle("a"), Toggle("b")), memory.toList().sortedBy { it.key })
    }

    private fun checkRepository(repository: FeatureRepository) {
        repository.insertValue(false, "a", "{\"enable\":true}", "s1")
        repository.insertValue(true, "a", "{}", "s1")
        repository.insertValue(false, "b", "{}", "s2")
        repository.insertMeta("version", "7", "s1")
        // Only non-user values of storage s1 are listed, so b in s2 and the user value of a stay
        // out.
        assertEquals(listOf("a" to "{\"enable\":true}"), repository.readAll(false, "s1"))
        assertEquals("{}", repository.readValueFrom(true, "a", "s1"))
        assertEquals("7", repository.readMeta("version", "s1"))
        repository.removeValue(true, "a", "s1")
        assertEquals(emptyList<Pair<String, String>>(), repository.readAll(true, "s1"))
        // Without the user flag, removal drops the remaining default value of a in s1.
        repository.removeValue("a", "s1")
        assertEquals(null, repository.readValueFrom(false, "a", "s1"))
        repository.clearAll("s1")
        assertEquals(null, repository.readMeta("version", "s1"))
        // clearAll affects only s1: its meta is gone while the value in s2 remains.
        assertEquals(listOf("b" to "{}"), repository.readAll(false, "s2"))
    }

    @Test
    fun preferenceAndDatabaseRepositoriesKeepValuesPerStorage() {
        checkRepository(FeatureRepository.createPreferences { app.getSharedPreferences(it, 0) })

        // a version 1 database (no meta table) is migrated when first opened
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("features_storage").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE feature_values (storage TEXT NOT NULL, user_value INTEGER NOT NULL, key TEXT NOT NULL, " +
                "json TEXT NOT NULL, PRIMARY KEY (storage, user_value, key))")
            it.execSQL("INSERT INTO feature_values VALUES ('s0', 0, 'old', '{}')")
            it.version = 1
        }
        // The executor runs each task at once on the calling thread, so database writes finish
        // before the next read.
        val repository = FeatureRepository.createDb(app) { Executor { it.run() } }
        // The row written under version 1 is still readable after the upgrade.
        assertEquals(listOf("old" to "{}"), repository.readAll(false, "s0"))
        checkRepository(repository)
    }
}
