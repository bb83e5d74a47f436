/*
 * Tests the chat list's edge rules. These cover which context-menu actions filterMenu keeps for a
 * chat and message, and that load commands arriving without a matching request leave the list and
 * state untouched. They also cover how malformed message JSON and an incomplete theme are handled.
 * The menu test works on adapters and actions directly, and the others mount the view through
 * ChatFixtures.
 */
package com.chat

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.chat.ChatFixtures.config
import com.chat.ChatFixtures.list
import com.chat.ChatFixtures.mount
import com.chat.ChatFixtures.msg
import com.chat.list.MessageListContextAction
import com.chat.list.filterMenu
import com.chat.list.mappers.chatModelAdapter
import com.chat.list.mappers.messageAdapter
import com.chat.list.composable.stateMachine.isInIdle
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The rules the jobs rest on: menu filtering, commands out of turn, and bad input. */
@RunWith(RobolectricTestRunner::class)
class ChatRulesTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * The title equals the id, and an empty sub list becomes a null submenu, so action("copy") is
     * a leaf.
     */
    private fun action(id: String, vararg sub: MessageListContextAction) =
        MessageListContextAction(id, id, Color.Black, null, sub.toList().ifEmpty { null })

    @Test fun menuKeepsOnlyWhatTheUserMayDo() {
        val menu = listOf(action("copy"), action("edit"), action("delete"), action("delete_for_all"),
            action("more", action("edit"), action("forward")), action("gone", action("delete"), action("delete_for_me")))
        // Both chats are built with isOwner false.
        val group = chatModelAdapter.fromJson(ChatFixtures.chatModel(owner = false))!!
        val dm = chatModelAdapter.fromJson(ChatFixtures.chatModel(type = "DM", owner = false))!!
        val fresh = messageAdapter.fromJson(msg("1", "me", "x"))!!
        // Created 25 hours before now, so older than a day.
        val old = messageAdapter.fromJson(msg("1", "me", "x", createdAt = ChatFixtures.iso.format(Date(System.currentTimeMillis() - 25 * 3600_000L))))!!
        // Renders each action as its id followed by its submenu ids, as in "more[edit, forward]",
        // or as the bare id when there is no submenu.
        fun ids(l: List<MessageListContextAction>) = l.map { it.id + (it.submenu?.map { s -> s.id } ?: "") }

        // For my own fresh message in a group, plain delete and the whole "gone" entry drop out,
        // while delete_for_all and the full "more" submenu stay.
        assertEquals(listOf("copy", "edit", "delete_for_all", "more[edit, forward]"), ids(menu.filterMenu(group, fresh, true, false)))
        // someone else's message in a group I don't run: no edit, no delete for all; a submenu left
        // with one entry replaces it, an emptied one goes
        assertEquals(listOf("copy", "forward"), ids(menu.filterMenu(group, fresh, false, false)))
        // a one-entry submenu is checked too: its entry can't slip through in its parent's place
        assertEquals(emptyList<String>(), ids(listOf(action("danger", action("delete_for_all"))).filterMenu(group, fresh, false, false)))
        // a day-old message can't be edited; a DM may delete; copy hidden on request
        assertEquals(listOf("delete", "delete_for_all", "forward", "gone[delete, delete_for_me]"), ids(menu.filterMenu(dm, old, true, true)))
    }

    @Test fun commandsOutOfTurnAreIgnored() {
        val m = mount(rule, config(), msg("2", "ann", "two"), msg("1", "ann", "one"))
        m.command("didLoadBefore", list(msg("0", "ann", "zero")))   // nothing was asked for
        m.command("didLoadAfter", list(msg("3", "ann", "three")))   // locked at the newest messages
        // The last messages were never requested either.
        m.command("didLoadedLastMessages", list(msg("9", "ann", "nine")))
        // The list still holds only the initial two, newest first.
        assertEquals(listOf("2", "1"), m.view.list.value!!.map { it.id })
        assertTrue(m.view.stateMachine.isInIdle)
        // No event reached JS, not even one from the initial load.
        assertEquals(emptyList<String>(), m.events())
    }

    @Test fun badInputKeepsTheListUsable() {
        val m = mount(rule, config())
        // Malformed JSON must not leave the state machine stuck outside idle.
        m.command("didLoadInitialMessages", "[{not json")
        assertTrue(m.view.stateMachine.isInIdle)
        m.command("didLoadInitialMessages", list(msg("1", "ann", "ok")))
        assertEquals(listOf("1"), m.view.list.value!!.map { it.id })

        // The same config as the good one, except that the theme lacks itemBg.
        val noColour = config().apply { getJSONObject("theme").remove("itemBg") }
        val e = assertThrows(Exception::class.java) {
            m.manager.updateProperties(m.view, ReactStylesDiffMap(JavaOnlyMap.of("config", ChatFixtures.toMap(noColour))))
        }
        // Walks the whole cause chain, because the message may arrive wrapped by the prop-update
        // path.
        assertTrue(generateSequence<Throwable>(e) { it.cause }.any { it.message == "[Messenger] Color itemBg not provided" })
    }
}
