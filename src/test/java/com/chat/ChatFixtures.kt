/*
 * Builds the inputs a JS side would send to the chat list and mounts that list under Robolectric.
 * Config, chat and message JSON are written as strings or org.json objects. toMap and toArray turn
 * them into React bridge maps and arrays, which pass through MessagesListViewManager as props and
 * commands. Mounted wraps one view so a test can send it commands and read the events that view
 * sent to JS through JsRecorder.
 */
package com.chat

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.ComposeTestRule
import com.chat.list.MessagesListView
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import rnhost.HostReactContext
import com.facebook.react.bridge.JavaOnlyArray
import rnhost.JsRecorder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The config and messages JS would send, and the view mounted as Fabric would, through ChatPackage. */
object ChatFixtures {
    /**
     * Every theme colour name the config supplies. Removing one lets a test see the list refuse
     * the config.
     */
    private val colors = listOf("accent", "mainText", "primarySubjectText", "universalLight", "chatMessage", "lightenedBorder",
        "lightenedText", "chatBg", "darkening", "nftBgComp", "textInMessage", "primary", "inChatMessage", "itemBg")

    fun chatModel(type: String = "GROUP", owner: Boolean = true, admin: Boolean = false) =
        """{"id":"c1","type":"$type","name":"Team","members":[],"flags":{"isOwner":$owner,"isAdmin":$admin}}"""

    /**
     * Theme colours are opaque greys that differ per name: index 2 gives 0xFF000000 or 0x202020,
     * which is 0xFF202020. Labels supply the texts the tests look for, and actions are the
     * long-press menu entries in order.
     */
    fun config(chatModel: String = chatModel(), me: String = "me"): JSONObject = JSONObject()
        .put("locale", "en")
        .put("theme", JSONObject().apply { colors.forEachIndexed { i, c -> put(c, 0xFF000000.toInt() or (i * 0x101010)) } })
        .put("labels", JSONObject().put("changed", "edited").put("addMembers", "Add").put("members", "Members"))
        .put("currentProfileId", me)
        .put("emojiList", JSONArray(listOf("👍", "😂")))
        .put("actions", JSONArray()
            .put(JSONObject().put("id", "copy").put("title", "Copy"))
            .put(JSONObject().put("id", "edit").put("title", "Edit"))
            .put(JSONObject().put("id", "delete_for_all").put("title", "Delete for all")))
        .put("today", "Today").put("yesterday", "Yesterday")
        .put("chatModel", chatModel)

    /**
     * Formats times as UTC ISO strings with milliseconds, the form msg puts in createdAt.
     */
    val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * extra is pasted raw before the closing brace, so it must begin with a comma. An author id
     * becomes the username and, upper-cased, the display name, so "me" shows as "ME".
     */
    fun msg(id: String, author: String, content: String?, createdAt: String = iso.format(Date()), extra: String = "",
            flags: String = """{"hasReply":false,"isEdited":false,"isForwarded":false,"isSeen":false}""") =
        """{"id":"$id","type":"USER","content":${JSONObject.quote(content)},"createdAt":"$createdAt",""" +
            """"author":{"profileUnion":{"__typename":"Profile","id":"$author","username":"$author","displayName":"${author.uppercase()}","hasStory":false,"isAllStoryViewed":true}},""" +
            """"attachments":[],"flags":$flags$extra}"""

    /**
     * All numbers become Double, as the bridge carries JS numbers, so 5 becomes 5.0.
     * JSONObject.NULL becomes null.
     */
    private fun plain(v: Any?): Any? = when (v) {
        is JSONObject -> toMap(v); is JSONArray -> toArray(v); is Number -> v.toDouble(); JSONObject.NULL -> null; else -> v
    }
    /**
     * Recurses through nested objects and arrays via plain. Anything putAny or toArray does not
     * recognise, null included, is written as a null entry.
     */
    fun toMap(o: JSONObject) = JavaOnlyMap().apply { o.keys().forEach { k -> putAny(this, k, plain(o.get(k))) } }
    fun toArray(a: JSONArray) = JavaOnlyArray().apply { (0 until a.length()).forEach { i ->
        when (val v = plain(a.get(i))) { is JavaOnlyMap -> pushMap(v); is JavaOnlyArray -> pushArray(v); is Double -> pushDouble(v)
            is Boolean -> pushBoolean(v); is String -> pushString(v); else -> pushNull() } } }
    private fun putAny(m: JavaOnlyMap, k: String, v: Any?) = when (v) {
        is JavaOnlyMap -> m.putMap(k, v); is JavaOnlyArray -> m.putArray(k, v); is Double -> m.putDouble(k, v)
        is Boolean -> m.putBoolean(k, v); is String -> m.putString(k, v); else -> m.putNull(k)
    }

    /**
     * Joins already-serialised message strings into one JSON array string, so two messages give
     * "[m1,m2]".
     */
    fun list(vararg messages: String) = messages.joinToString(",", "[", "]")

    class Mounted(val rule: ComposeTestRule, val activity: ComponentActivity, val manager: MessagesListViewManager, val view: MessagesListView) {
        // Arguments go through JSONArray and toArray, so strings stay strings and JSON objects
        // become maps. Waiting for idle lets Compose finish the resulting work before the test
        // looks.
        fun command(name: String, vararg args: Any?) {
            manager.receiveCommand(view, name, toArray(JSONArray(args.toList())))
            rule.waitForIdle()
        }
        /** The events this view sent to JS since the last call, as JS receives them. */
        fun events(): List<String> = JsRecorder.calls.filter { it.startsWith("RCTEventEmitter.receiveEvent(${view.id},") }
            .also { JsRecorder.calls.clear(); println("events: $it") }
    }

    /**
     * Starts at 2 and steps by 2 across all mounts in the test process.
     */
    private var nextTag = 2

    /** Mounts MessagesListView from ChatPackage with the config prop, then loads the initial messages. */
    fun mount(rule: ComposeTestRule, config: JSONObject = config(), vararg initial: String): Mounted {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val host = HostReactContext(activity.application)
        val manager = ChatPackage().createViewManagers(host).single() as MessagesListViewManager
        // a fresh tag per view: every mounted list hears the one global MessageEventBus
        val view = manager.createView(nextTag.also { nextTag += 2 }, ThemedReactContext(host, activity, "looky", 1),
            ReactStylesDiffMap(JavaOnlyMap.of("config", toMap(config))), null, null) as MessagesListView
        // Attaching the view to the activity gives it a window, so Compose lays it out and draws
        // it.
        activity.setContentView(view)
        rule.waitForIdle()
        // Forgets the calls made while the view was created and attached.
        JsRecorder.calls.clear()
        // Events raised while loading the initial messages stay recorded, so the test's first
        // events() call sees them, such as a fetch of older messages.
        return Mounted(rule, activity, manager, view).apply { command("didLoadInitialMessages", list(*initial)) }
    }
}
