/*
 * Drives MessagesListView end to end the way JS and Fabric would. Each test mounts the view
 * through ChatFixtures and sends commands carrying message JSON. It then checks the composed UI by
 * text, along with the view's list, its state machine and the events recorded for JS. Coverage
 * runs from initial rendering and attachments, through live edits, paging in both directions and
 * reply jumps, to taps, menus and seen marks. The Compose rule starts empty because mount builds
 * the activity with Robolectric.
 */
package com.chat

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import com.chat.ChatFixtures.chatModel
import com.chat.ChatFixtures.config
import com.chat.ChatFixtures.list
import com.chat.ChatFixtures.mount
import com.chat.ChatFixtures.msg
import com.chat.list.composable.stateMachine.ChatState
import com.chat.list.composable.stateMachine.isInIdle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rnhost.HostReactContext

/** The MessagesListView component's jobs, driven as JS and Fabric would through ChatPackage. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MessagesListViewTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Matches substrings and takes the first hit, because one text may appear in several nodes,
     * such as a message and a reply that quotes it.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text, substring = true).onFirst().assertExists()

    @Test fun packageOffersTheModuleAndTheViewManager() {
        val ctx = HostReactContext(org.robolectric.RuntimeEnvironment.getApplication())
        // The package exposes exactly one native module and one view manager, under these names.
        assertEquals(listOf("Chat"), ChatPackage().createNativeModules(ctx).map { it.name })
        assertEquals(listOf("MessagesListView"), ChatPackage().createViewManagers(ctx).map { it.name })
    }

    // job 1: config + didLoadInitialMessages show text, markdown, dates, authors, reactions, replies, statuses
    @Test fun configAndInitialMessagesShowTheChat() {
        // Message 3 quotes message 0, which is carried inline as replyMessage.
        val reply = ""","replyMessage":${msg("0", "ann", "the question")}"""
        // Messages are passed newest first. Message 15 is a day old and message 1 has a fixed past
        // timestamp, so the list needs three date separators.
        val m = mount(rule, config(), msg("3", "me", "answer", extra = reply,
            flags = """{"hasReply":true,"isEdited":true,"isForwarded":false,"isSeen":true}"""),
            msg("2", "ann", "hello **world**", extra = ""","reactions":[{"count":2,"me":true,"emoji":"👍"}]"""),
            msg("15", "ann", "late", createdAt = ChatFixtures.iso.format(java.util.Date(System.currentTimeMillis() - 86_400_000))),
            msg("1", "me", "first one", createdAt = "2024-05-01T10:00:00.000Z"))
        // The checks cover the full date of message 1 and the Yesterday and Today labels from
        // config. They also cover the upper-cased author id, markdown with its asterisks stripped,
        // the reaction count, the quoted reply, the edited label, the chat name and the addMembers
        // label.
        listOf("first one", "01.05.2024", "Yesterday", "late", "Today", "ANN", "hello world", "👍 2", "the question", "answer", "edited", "Team", "Add")
            .forEach(::shows)
        assertTrue(m.view.stateMachine.isInIdle)
    }

    // job 1: attachments render, and an empty bot chat shows the first-message block
    @Test fun attachmentsAndTheFirstMessageBlockRender() {
        // A bot profile with an owner. A DM whose only member is this bot gives the first-message
        // block its owner line.
        val bot = """{"__typename":"Bot","id":"bot","name":"Helper","username":"helper","owner":{"__typename":"Profile","id":"o","username":"o","displayName":"Olga","hasStory":false,"isAllStoryViewed":true}}"""
        val dm = """{"id":"c2","type":"DM","name":null,"members":[{"profileUnion":$bot}]}"""
        // {{name}} in this label is filled with the owner's display name once the list is empty.
        val cfg = config(dm).apply { getJSONObject("labels").put("botOwnerText", "by {{name}}") }
        val media = """{"id":"m","fileUrl":"file:///none.jpg","mediaType":"PHOTO","previewUrl":null,"aspectRatio":"r1x1"}"""
        val author = """{"__typename":"Profile","id":"ann","username":"ann","displayName":"Ann","hasStory":true,"isAllStoryViewed":false}"""
        // Adds an attachments array holding one attachment of the given type, whose id is built
        // from that type.
        fun att(type: String, body: String) = ""","attachments":[{"id":"a$type","type":"$type",$body}]"""
        val m = mount(rule, cfg,
            msg("5", "ann", "", extra = att("PROFILE", """"profileUnion":$bot""")),
            msg("4", "ann", "", extra = att("STORY", """"story":{"id":"s","author":$author,"createdAt":null,"media":$media}""")),
            msg("3", "ann", "", extra = att("POST", """"post":{"id":"p","author":$author,"createdAt":null,"media":[$media],"caption":"a post caption"}""")),
            msg("2", "ann", "", extra = att("FILE", """"file":{"id":"f","url":"file:///doc.pdf","meta":{"name":"doc.pdf","extension":"pdf","size":10,"mime":"application/pdf"}}""")),
            msg("1", "ann", "promo", extra = ""","attachments":[{"id":"c","type":"CODE","code":"SALE10"}]"""))
        // Texts whose tap must send onTypePress, mapped to the type expected in each event.
        val taps = mapOf("Helper" to "type=profile", "Ann" to "type=user", "doc.pdf" to "type=file")
        listOf("Helper", "Ann", "a post caption", "doc.pdf", "promo").forEachIndexed { i, text ->
            rule.onNode(hasScrollToIndexAction()).performScrollToIndex(i + 1)
            shows(text)
            taps[text]?.let { type ->
                rule.onAllNodesWithText(text).onFirst().performClick()
                // Moves the test clock a second on before reading events, so the tap's handling
                // completes.
                rule.mainClock.advanceTimeBy(1000)
                assertTrue(type, type in m.events().single { "onTypePress" in it }) // the old end shows too: onFetchBefore
            }
        }
        // Deleting all five messages empties the list.
        m.command("deleteMessage", "1"); m.command("deleteMessage", "2"); m.command("deleteMessage", "3")
        m.command("deleteMessage", "4"); m.command("deleteMessage", "5")
        m.command("didLoadBefore", "[]") // JS answers the fetch: nothing older
        // With no messages left, the first-message block shows the owner line built from
        // botOwnerText.
        shows("by Olga")
        // Tapping the status icon sends a shareBot press that names the bot.
        rule.onNodeWithContentDescription("status icon").performClick()
        val share = m.events().single()
        assertTrue(share, "onTypePress" in share && "type=shareBot" in share && "\"name\":\"Helper\"" in share)
    }

    // job 2: live updates
    @Test fun liveUpdatesChangeTheList() {
        val m = mount(rule, config(), msg("1", "ann", "one"))
        m.command("insertNewMessage", msg("2", "me", "two"))
        // A second insert with an id already present is dropped, so its text never appears.
        m.command("insertNewMessage", msg("2", "me", "two again"))
        // updateMessage swaps message 1's content in place.
        m.command("updateMessage", msg("1", "ann", "one edited"))
        // Reactions for message 1 are replaced by id, giving "😂 5".
        m.command("updateReactions", "1", """[{"count":5,"me":false,"emoji":"😂"}]""")
        shows("two"); shows("one edited"); shows("😂 5")
        rule.onNodeWithText("two again").assertDoesNotExist()
        m.command("deleteMessage", "2")
        rule.onNodeWithText("two").assertDoesNotExist()
        // After message 2 is deleted, only the original message is left.
        assertEquals(listOf("1"), m.view.list.value!!.map { it.id })
    }

    // job 3: scrolling to the old end fetches before; the page is appended
    @Test fun scrollingToTheOldEndFetchesBeforeAndAppends() {
        // Forty messages, ids 40 down to 1, passed newest first.
        val m = mount(rule, config(), *(40 downTo 1).map { msg("$it", "ann", "message $it") }.toTypedArray())
        // Index 42 reaches the old end of the list.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(42)
        rule.waitForIdle()
        // Exactly one fetch is asked for, keyed by the oldest id shown, which is 1.
        assertTrue(m.events().single().endsWith("onFetchBefore, {id=1})"))
        m.command("didLoadBefore", list(msg("0", "ann", "message 0")))
        // Older pages go to the end, because the list is held newest first.
        assertEquals("0", m.view.list.value!!.last().id)
        // Once the fetch is answered, the state machine is back in idle.
        assertTrue(m.view.stateMachine.isInIdle)
    }

    // job 3: requestLoadAfter fetches newer messages; didLoadAfter prepends them while unlocked
    @Test fun requestLoadAfterFetchesNewer() {
        val m = mount(rule, config(), msg("2", "ann", "two"), msg("1", "ann", "one"))
        m.command("requestLoadAfter", org.json.JSONObject().put("silent", true))
        // The fetch is keyed by the newest id, which is 2.
        assertTrue(m.events().single().endsWith("onFetchAfter, {id=2})"))
        // The state machine keeps the silent flag while it waits.
        assertEquals(ChatState.AfterLoading(true), m.view.stateMachine.state)
        m.command("didLoadAfter", list(msg("3", "ann", "three")))
        // Newer pages go to the front.
        assertEquals(listOf("3", "2", "1"), m.view.list.value!!.map { it.id })
        m.command("requestLoadAfter", org.json.JSONObject().put("silent", false))
        m.command("didLoadAfter", "[]") // nothing newer: locked again, so a late page is ignored
        m.command("didLoadAfter", list(msg("4", "ann", "four")))
        // The late page was ignored, leaving three messages.
        assertEquals(3, m.view.list.value!!.size)
    }

    // job 3: a reply page detaches the list; the scroll-to-end button then asks for the last messages
    @Test fun replyPageDetachesAndScrollToEndRequestsLastMessages() {
        val reply = ""","replyMessage":${msg("r", "ann", "quoted far back")}"""
        val m = mount(rule, config(), msg("9", "me", "my answer", extra = reply))
        // Tapping the quote sends a reply press to JS.
        rule.onNodeWithText("quoted far back").performClick()
        rule.mainClock.advanceTimeBy(1000)
        assertTrue(m.events().single().contains("type=reply"))
        // Thirty page messages plus the quoted one make 31, newest first, with the quoted message
        // oldest.
        val page = (30 downTo 1).map { msg("p$it", "ann", "page $it") } + msg("r", "ann", "quoted far back")
        m.command("didReplyLoad", "r", list(*page.toTypedArray()))
        // Showing a reply page detaches the list from the newest messages.
        assertTrue(m.view.scrollDetachedFromActual)
        m.command("insertNewMessage", msg("10", "ann", "ignored while detached"))
        // The insert was ignored, so only the 31 page messages remain.
        assertEquals(31, m.view.list.value!!.size)
        // While detached, the scroll-to-end button asks JS for the latest messages instead of just
        // scrolling.
        rule.onNodeWithContentDescription("scroll to end").performClick()
        assertTrue(m.events().single().endsWith("onRequestLoadLastMessages, {})"))
        m.command("didLoadedLastMessages", list(msg("10", "ann", "newest"), msg("9", "me", "my answer", extra = reply)))
        // The last messages replace the reply page entirely.
        assertEquals(listOf("10", "9"), m.view.list.value!!.map { it.id })
        // Loading the last messages also reattaches the list.
        assertTrue(!m.view.scrollDetachedFromActual)
        assertTrue(m.events().single().endsWith("onFetchBefore, {id=9})")) // the short list shows its old end
    }

    // job 4: taps on links, reactions and the long-press menu reach JS
    @Test fun tapsReachJs() {
        val m = mount(rule, config(), msg("2", "ann", "https://example.com", extra = ""","reactions":[{"count":1,"me":false,"emoji":"👍"}]"""),
            msg("1", "me", "mine"))
        // Taps near the left edge of the text, on the link itself.
        rule.onNodeWithText("https://example.com").performTouchInput { click(Offset(1f, centerY)) }
        rule.mainClock.advanceTimeBy(1000)
        rule.onNodeWithText("👍 1").performClick()
        // Destructuring takes the first two events in order: the link press, then the reaction
        // press.
        val (link, emoji) = m.events()
        assertTrue(link, link.endsWith("onTypePress, {data=https://example.com, type=link})"))
        // Events carry the whole message as JSON.
        assertTrue(emoji, emoji.contains("onEmojiPress, {emoji=👍, message={\"id\":\"2\""))

        // Long-pressing my own message opens the menu built from the config's actions.
        rule.onNodeWithText("mine").performTouchInput { longClick() }
        rule.waitForIdle()
        listOf("Copy", "Edit", "Delete for all").forEach(::shows)
        rule.onNodeWithText("😂").performClick() // an emoji in the menu reacts and closes it
        assertTrue(m.events().single().contains("onEmojiPress, {emoji=😂, message={\"id\":\"1\""))
        // The menu has closed, so its Copy entry no longer exists.
        rule.onNodeWithText("Copy").assertDoesNotExist()

        // Long-presses the other author's link message at its left edge.
        rule.onNodeWithText("https://example.com").performTouchInput { longClick(Offset(1f, centerY)) }
        rule.waitForIdle()
        rule.onNodeWithText("Edit").assertDoesNotExist() // not my message
        rule.onNodeWithText("Delete for all").performClick()
        val action = m.events().single()
        // The action event names the action and carries both the message and prevMessage, which
        // here is message 1, the older neighbour.
        listOf("onActionPress", "type=delete_for_all", "message={\"id\":\"2\"", "prevMessage={\"id\":\"1\"").forEach { assertTrue(action, it in action) }
    }

    // job 4: the first-message block's buttons send their types
    @Test fun firstMessageButtonsSendTheirTypes() {
        // With the default config the user owns the group, and with an empty list the
        // first-message block shows its Add button.
        val owned = mount(rule, config())
        rule.onNodeWithText("Add").performClick()
        assertTrue(owned.events().single().endsWith("onTypePress, {type=addUserPress})"))
        // When the user is not the owner, the block offers Members instead.
        val member = mount(rule, config(chatModel(owner = false)))
        rule.onNodeWithText("Members").performClick()
        assertTrue(member.events().single().endsWith("onTypePress, {type=onShowMembers})"))
    }

    // job 5: seen
    @Test fun messagesSeenMarksThem() {
        // Three messages of mine, none of them seen.
        val m = mount(rule, config(), msg("3", "me", "c"), msg("2", "me", "b"), msg("1", "me", "a"))
        // Takes a user id and the ids that user has seen. Messages are matched by id, not by
        // position.
        m.command("onMessagesSeen", "ann", org.json.JSONArray(listOf("1", "3")))
        // The list runs 3, 2, 1, so messages 3 and 1 are seen and 2 is not.
        assertEquals(listOf(true, false, true), m.view.list.value!!.map { it.flags.isSeen })
    }
}
