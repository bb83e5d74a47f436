/*
 * Covers small stat and DTO helpers: SQLite transaction and table utilities, the JSON form of
 * StateWrapper, and task ordering and cancellation on DispatchThread. It also covers how several
 * DTOs parse or compare. Each test stands alone on an in-memory database, a fresh thread or
 * literal JSON.
 */
package com.vk

import android.os.Parcel
import android.os.Process
import com.google.gson.JsonParser
import com.vk.stat.senddaemon.DispatchThread
import com.vk.stat.storage.dropAllTables
import com.vk.stat.storage.execTransaction
import com.vk.stat.storage.getAllTables
import com.vk.stat.storage.state.StateWrapper
import com.vk.stat.utils.EventState
import com.vk.superapp.api.dto.configurations.ShowcaseConfiguration
import com.vk.superapp.api.dto.configurations.ShowcaseConfigurationSettings
import com.vk.superapp.api.dto.geo.GeoServicesUtil
import com.vk.superapp.api.dto.geo.coder.GeoCodingResponseV1
import com.vk.superapp.api.dto.identity.WebIdentityCard
import com.vk.superapp.api.dto.identity.WebIdentityLabel
import android.database.sqlite.SQLiteDatabase
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatAndDtoHelpersTest {

    @Test
    fun statDatabaseHelpersDropOwnTablesAndRollBackFailures() {
        // A null path gives an in-memory database.
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)")
        db.execSQL("CREATE TABLE state (data TEXT)")
        db.execSQL("INSERT INTO events (data) VALUES ('e')")
        // The block deletes every row and then throws. The exception reaches the caller and the
        // deletion is rolled back, leaving the single row counted below.
        assertThrows(IllegalStateException::class.java) {
            db.execTransaction { it.execSQL("DELETE FROM events"); error("stop") }
        }
        assertEquals(1L, android.database.DatabaseUtils.queryNumEntries(db, "events"))
        db.dropAllTables()
        // SQLite creates sqlite_sequence for the AUTOINCREMENT table, and it remains after the
        // drop. android_metadata is filtered out as the platform's own table.
        assertEquals(listOf("sqlite_sequence"), db.getAllTables().filter { it != "android_metadata" })
    }

    @Test
    fun stateWrapperRoundTripsThroughJson() {
        // A null JSON object yields a default StateWrapper.
        assertEquals(StateWrapper(), StateWrapper.fromJson(null))
        val wrapper = StateWrapper(lastState = EventState.State(3))
        val back = StateWrapper.fromJson(JsonParser.parseString(StateWrapper.toJson(wrapper)).asJsonObject)
        assertEquals(wrapper, back)
        // Only lastState was set, so the nav event comes back null.
        back.toEventState().let {
            assertEquals(EventState.State(3), it.lastEvent)
            assertNull(it.lastNavEvent)
        }
    }

    @Test
    fun dispatchThreadRunsPostedTasksAndDropsCancelledOnes() {
        val thread = DispatchThread("stat", Process.THREAD_PRIORITY_BACKGROUND)
        val ran = mutableListOf<String>()
        val cancelled = Runnable { ran += "cancelled" }
        // The task is delayed by a minute and cancelled before it is due, so it never runs within
        // this test.
        thread.post(cancelled, 60_000)
        thread.cancel(cancelled)
        val done = CountDownLatch(1)
        thread.post({ ran += "first" })
        thread.post({ ran += "second"; done.countDown() })
        // The second task releases the latch, and the list proves both tasks ran in posting order.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("first", "second"), ran)
        thread.stop()
        // Posting after stop is only required not to throw; nothing waits for or checks this task.
        thread.post({ ran += "after stop" })
    }

    @Test
    fun dtoHelpersPickTheirTypeAndIdentity() {
        assertTrue(ShowcaseConfiguration.parse(JSONObject("""{"type":"settings"}""")).getOrThrow() is ShowcaseConfigurationSettings)
        // An unknown type yields a failed Result holding IllegalStateException. A null object also
        // yields a failure rather than throwing.
        assertTrue(ShowcaseConfiguration.parse(JSONObject("""{"type":"feed"}""")).exceptionOrNull() is IllegalStateException)
        assertTrue(ShowcaseConfiguration.parse(null).isFailure)

        // When request is an object holding only lat, parsing leaves request null and still yields
        // one result from the empty object. A string for request throws NullPointerException
        // instead.
        val odd = GeoServicesUtil.gson.fromJson("""{"request":{"lat":1},"results":[{}]}""", GeoCodingResponseV1::class.java)
        assertNull(odd.request)
        assertEquals(1, odd.results.size)
        assertThrows(NullPointerException::class.java) {
            GeoServicesUtil.gson.fromJson("""{"request":"x"}""", GeoCodingResponseV1::class.java)
        }

        // A minimal card where only the id, the type and getJSON vary.
        class Card(override val cardId: Int, override val type: String) : WebIdentityCard() {
            override val identityLabel = WebIdentityLabel(1, "home")
            override val title: String? = null
            override val subTitle: String? = null
            override fun getJSON(): JSONObject = JSONObject().put("id", cardId).put("type", type)
            override fun writeToParcel(dest: Parcel, flags: Int) = Unit
        }
        // Cards with the same id are equal even when their types differ, so the set keeps one.
        // toString is the text of getJSON.
        assertEquals(Card(5, PHONE), Card(5, EMAIL))
        assertEquals(setOf(Card(5, PHONE)), setOf(Card(5, PHONE), Card(5, EMAIL)))
        assertNotEquals(Card(5, PHONE), Card(6, PHONE))
        assertEquals("""{"id":5,"type":"phone"}""", Card(5, PHONE).toString())
    }

    private companion object {
        const val PHONE = WebIdentityCard.PHONE
        const val EMAIL = WebIdentityCard.EMAIL
    }
}
