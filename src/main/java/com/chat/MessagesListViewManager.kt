/*
 * Manages the React Native view MessagesListView. It creates each view with an empty config
 * LiveData and its own Ref, applies the "config" prop, and turns JS commands into new values for
 * the view's message list. Commands arrive either by integer index or by name, and both paths end
 * in one string dispatch that parses JSON payloads with the mapper adapters. New messages are put
 * at index 0 and older pages at the end, so index 0 holds the newest message. Paging results are
 * applied only when view.stateMachine is in the matching loading state, and finish() runs in a
 * finally block once processing starts. The reply and last-messages handlers toggle
 * scrollDetachedFromActual and loadAfterLocked, which in turn gate insertNewMessage and
 * didLoadAfter.
 */
package com.chat

import androidx.lifecycle.MutableLiveData
import com.chat.list.MessageListConfig
import com.chat.list.MessagesListView
import com.chat.list.composable.stateMachine.finish
import com.chat.list.composable.stateMachine.isInAfterLoading
import com.chat.list.composable.stateMachine.isInBeforeLoading
import com.chat.list.composable.stateMachine.isInIdle
import com.chat.list.composable.stateMachine.isInLastMessagesLoading
import com.chat.list.composable.stateMachine.isInReplyPageLoading
import com.chat.list.composable.stateMachine.isInvalid
import com.chat.list.composable.stateMachine.loadReplyPage
import com.chat.list.mappers.messageAdapter
import com.chat.list.mappers.messageListAdapter
import com.chat.list.mappers.reactionListAdapter
import com.chat.list.mappers.toConfig
import com.chat.list.mappers.toStringList
import com.chat.ref.Ref
import com.chat.utils.excludeItemsFrom
import com.chat.utils.timeAgoFormatterDefault
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "MessagesListViewManager"

class MessagesListViewManager(private val context: ReactApplicationContext) :
    SimpleViewManager<MessagesListView>() {

    /**
     * The order of this list defines the command IDs. getCommandsMap maps each name to its index,
     * and the Int overload of receiveCommand looks the name up by that index, so reordering or
     * inserting entries changes the IDs JS must send; for example, "deleteMessage" is 4.
     */
    private val commands = listOf(
        "didLoadInitialMessages",
        "insertNewMessage",
        "updateMessage",
        "updateReactions",
        "deleteMessage",
        "didLoadBefore",
        "didLoadAfter",
        "didReplyLoad",
        "didLoadedLastMessages",
        "requestLoadAfter",
        "onMessagesSeen",
    )

    override fun getName() = NAME

    /**
     * Integer command path: it turns the ID back into its name and reuses the string dispatch. An
     * ID outside 0..10 throws IndexOutOfBoundsException.
     */
    override fun receiveCommand(root: MessagesListView, commandId: Int, args: ReadableArray?) {
        receiveCommand(root, commands[commandId], args)
    }

    /**
     * Commands without args or without a name are ignored, and unknown names match no branch and
     * do nothing.
     */
    override fun receiveCommand(view: MessagesListView, commandId: String?, args: ReadableArray?) {
        if (args == null) return
        // Null string arguments become empty strings before they reach the handlers.
        // requestLoadAfter is passed to the view's action handler with its map argument.
        // onMessagesSeen takes a member id and an array converted to strings, and treats a null
        // array as empty.
        when (commandId ?: return) {
            "didLoadedLastMessages" -> didLoadedLastMessages(view, args.getString(0).orEmpty())
            "didLoadInitialMessages" -> didLoadInitialMessages(view, args.getString(0).orEmpty())
            "didLoadBefore" -> didLoadBefore(view, args.getString(0).orEmpty())
            "didReplyLoad" -> didReplyLoad(view, args.getString(0).orEmpty(), args.getString(1).orEmpty())
            "didLoadAfter" -> didLoadAfter(view, args.getString(0).orEmpty())
            "requestLoadAfter" -> view.actionHandler.requestLoadAfter(args.getMap(0))
            "insertNewMessage" -> insertNewMessage(view, args.getString(0).orEmpty())
            "deleteMessage" -> deleteMessage(view, args.getString(0).orEmpty())
            "updateMessage" -> updateMessage(view, args.getString(0).orEmpty())
            "updateReactions" -> updateReactions(view, args.getString(0).orEmpty(), args.getString(1).orEmpty())
            "onMessagesSeen" -> onMessagesSeen(
                view,
                args.getString(0).orEmpty(),
                args.getArray(1)?.toStringList().orEmpty()
            )
        }
    }

    /**
     * The map is derived from commands, so names and IDs cannot drift apart; for example,
     * "onMessagesSeen" maps to 10.
     */
    override fun getCommandsMap(): MutableMap<String, Int> =
        commands.withIndex().associateBy({ it.value }, { it.index }).toMutableMap()

    /**
     * Each bubbling event uses its own name as the registration name, so the JS prop has the same
     * name as the event, for example onFetchBefore.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> = mapOf(
        "onActionPress" to mapOf("phasedRegistrationNames" to mapOf("bubbled" to "onActionPress")),
        "onTypePress" to mapOf("phasedRegistrationNames" to mapOf("bubbled" to "onTypePress")),
        "onFetchBefore" to mapOf("phasedRegistrationNames" to mapOf("bubbled" to "onFetchBefore")),
        "onFetchAfter" to mapOf("phasedRegistrationNames" to mapOf("bubbled" to "onFetchAfter")),
        "onEmojiPress" to mapOf("phasedRegistrationNames" to mapOf("bubbled" to "onEmojiPress")),
        "onRequestLoadLastMessages" to mapOf("phasedRegistrationNames" to mapOf("bubbled" to "onRequestLoadLastMessages")),
    )

    /**
     * The base class drops the view first, and only then is the Ref created for this view in
     * createViewInstance cleaned.
     */
    override fun onDropViewInstance(view: MessagesListView) {
        super.onDropViewInstance(view)
        view.ref.clean()
    }

    /**
     * Every view gets its own empty config LiveData, which the config prop fills later, and its
     * own Ref, which the scroll-aware handlers read through getCurrent().
     */
    override fun createViewInstance(reactContext: ThemedReactContext) = MessagesListView(
        reactContext,
        MutableLiveData<MessageListConfig>(),
        Ref()
    )

    @ReactProp(name = "config")
    fun config(view: MessagesListView, configRaw: ReadableMap) {
        // The locale is set on the top-level timeAgoFormatterDefault, so it applies to every list
        // view in the process and not only to this one. The rest of the config goes to this view's
        // LiveData.
        configRaw.getString("locale")?.let {
            timeAgoFormatterDefault.locale = Locale(it)
        }
        view.mutableConfig.value = configRaw.toConfig()
    }

    /**
     * Puts a live message at index 0 and scrolls there. Only the current first item is compared,
     * so repeating the most recent insert is skipped.
     */
    private fun insertNewMessage(view: MessagesListView, messageData: String) {
        // While the view shows a detached page, such as after a reply jump, live messages are
        // dropped. didLoadedLastMessages later brings back the newest page.
        if (view.scrollDetachedFromActual) return
        // The payload must parse to a message, because a null result throws at !!.
        val newMessage = messageAdapter.fromJson(messageData)!!
        val newMessageAdded = view.list.value?.firstOrNull()?.id == newMessage.id
        if (newMessageAdded) {
            println("🚜 insertNewMessage ⚠️ skip because it already added")
        } else {
            view.list.value = listOf(newMessage) + view.list.value.orEmpty()
            view.ref.getCurrent()?.scrollToIndex(index = 0)
        }
    }

    /**
     * Each item whose id matches is replaced in place by the parsed message. If nothing matches,
     * the items stay the same, but the list is still reassigned and observers are still notified.
     */
    private fun updateMessage(view: MessagesListView, message: String) {
        val newMessage = messageAdapter.fromJson(message)!!
        view.list.value = view.list.value.orEmpty().map {
            if (it.id == newMessage.id) newMessage else it
        }
    }

    /**
     * Only the reactions of the matching message change, through copy; all its other fields are
     * kept.
     */
    private fun updateReactions(view: MessagesListView, messageId: String, listData: String) {
        val newReactions = reactionListAdapter.fromJson(listData)!!
        view.list.value = view.list.value.orEmpty().map {
            if (it.id == messageId)
                it.copy(reactions = newReactions)
            else
                it
        }
    }

    /**
     * Removes every item with this id. A list that is still null stays null.
     */
    private fun deleteMessage(view: MessagesListView, messageId: String) {
        view.list.value = view.list.value?.filterNot { it.id == messageId }
    }

    /**
     * Replaces the whole list without any state check, then calls finish(). A parse exception is
     * logged and the previous list is kept.
     */
    private fun didLoadInitialMessages(view: MessagesListView, listData: String) {
        try {
            println("🚜 didLoadInitialMessages")
            view.list.value = messageListAdapter.fromJson(listData)
        } catch (e: Exception) {
            LogInstrumentation.e("MessagesListViewManager", "didLoadInitialMessages", e)
        } finally {
            view.stateMachine.finish()
        }
    }

    private fun didReplyLoad(view: MessagesListView, replyId: String, listData: String) {
        // When the machine is idle, a reply result first tries to enter reply loading for this id
        // itself. If that transition is invalid, the result is dropped.
        if (view.stateMachine.isInIdle &&
            view.stateMachine.loadReplyPage(replyId).isInvalid
        ) {
            println("🚜 Process replyMessages in InitialState. Fail. Can't change state")
            return
        }

        // The result is applied only while the machine is loading this exact reply id, so a result
        // for a different reply is ignored.
        if (view.stateMachine.isInReplyPageLoading(replyId).not()) return

        println("🚜 didReplyLoad")
        // The list's coroutine scope and scroll state come from the Ref, so nothing happens
        // without a mounted list.
        val listRef = view.ref.getCurrent() ?: return

        view.viewScope.launch {
            val scope = listRef.scope
            val listState = listRef.listState
            try {
                // A null parse ends the coroutine, and finish() still runs in the finally block.
                val replies = messageListAdapter.fromJson(listData) ?: return@launch
                val allMessages = view.list.value.orEmpty()
                // Current items are filtered against the replies by id, and the reply page is
                // appended after the filtered list.
                val allMessagesFiltered = allMessages
                    .excludeItemsFrom(replies) { it.id }

                view.list.value = allMessagesFiltered + replies

                // The target's index in the combined list is its position in replies plus the
                // filtered size. For example, 30 kept messages and the reply at position 2 give
                // index 32. If replyId is not in the page, no scroll or swap happens.
                replies.indexOfFirst { it.id == replyId }.takeIf { it != -1 }
                    ?.let { it + allMessagesFiltered.size }
                    ?.let { index ->
                        withContext(scope.coroutineContext) {
                            // The list scrolls to the reply and flicks it while both pages are
                            // still loaded, so the animation crosses existing content.
                            listState.animateScrollToItem(index = index)
                            view.flickItem(replyId)
                            val prevMessagesSize = allMessagesFiltered.size
                            // Converts the visible position into an index within replies alone.
                            // With 30 filtered messages and first visible index 32, the new index
                            // is 2; the pixel offset is kept unchanged.
                            val currentPositionIndex =
                                listState.firstVisibleItemIndex - prevMessagesSize
                            val currentPositionOffset = listState.firstVisibleItemScrollOffset

                            // The LiveData is set on the main thread and now holds only the reply
                            // page.
                            withContext(Dispatchers.Main) {
                                view.list.value = replies
                            }

                            // The view now shows a page away from the newest messages, so live
                            // inserts are ignored and didLoadAfter results are accepted again.
                            view.scrollDetachedFromActual = true
                            view.loadAfterLocked = false

                            // Restores the same item and offset in the shorter list so the content
                            // on screen does not jump.
                            listState.scrollToItem(
                                index = currentPositionIndex,
                                scrollOffset = currentPositionOffset
                            )
                        }
                    }
            } catch (e: Exception) {
                LogInstrumentation.e("MessagesListViewManager", "didReplyLoad", e)
            } finally {
                view.stateMachine.finish()
            }
        }
    }

    /**
     * Returns to the newest messages. The new page is put in front, the list animates to index 0,
     * and then every older message is dropped.
     */
    private fun didLoadedLastMessages(view: MessagesListView, listData: String) {
        // This result is accepted only in the last-messages loading state.
        if (view.stateMachine.isInLastMessagesLoading.not()) return
        println("🚜 didLoadedLastMessages")
        val listRef = view.ref.getCurrent() ?: return

        view.viewScope.launch {
            val scope = listRef.scope
            val listState = listRef.listState
            try {
                val lastMessages = messageListAdapter.fromJson(listData) ?: return@launch
                val allMessages = view.list.value.orEmpty()
                val allMessagesFiltered = allMessages
                    .excludeItemsFrom(lastMessages) { it.id }

                // Both pages stay in the list during the animated scroll so there is content to
                // scroll across.
                view.list.value = lastMessages + allMessagesFiltered
                withContext(scope.coroutineContext) {
                    listState.animateScrollToItem(0)
                    val prevMessagesSize = allMessagesFiltered.size
                    withContext(Dispatchers.Main) {
                        view.list.value = lastMessages
                    }
                    println("🚜 didLoadedLastMessages -> dropped prev messages $prevMessagesSize")
                    // The view is back at the newest end, so live inserts are accepted again and
                    // later didLoadAfter results are rejected.
                    view.scrollDetachedFromActual = false
                    view.loadAfterLocked = true
                }
            } catch (e: Exception) {
                LogInstrumentation.e("MessagesListViewManager", "didLoadedLastMessages", e)
            } finally {
                view.stateMachine.finish()
            }
        }
    }

    /**
     * Older messages are appended at the end, the side away from index 0, and no scroll correction
     * is needed.
     */
    private fun didLoadBefore(view: MessagesListView, listData: String) {
        if (view.stateMachine.isInBeforeLoading.not()) return
        println("🚜 didLoadBefore")
        try {
            val newList = messageListAdapter.fromJson(listData)!!
            val allMessages = view.list.value.orEmpty()
            view.list.value = allMessages + newList
        } catch (e: Exception) {
            LogInstrumentation.e("MessagesListViewManager", "didLoadBefore", e)
        } finally {
            view.stateMachine.finish()
        }
    }

    /**
     * Newer messages are put in front. The result is rejected while loadAfterLocked is set, which
     * happens once the newest page is shown.
     */
    private fun didLoadAfter(view: MessagesListView, listData: String) {
        if (view.loadAfterLocked) return
        if (view.stateMachine.isInAfterLoading.not()) return
        println("🚜 didLoadAfter")
        val listRef = view.ref.getCurrent() ?: return

        view.viewScope.launch {
            val scope = listRef.scope
            val listState = listRef.listState
            try {
                val newMessages = messageListAdapter.fromJson(listData)!!
                val allMessages = view.list.value.orEmpty()
                view.list.value = newMessages + allMessages

                val newMessagesSize = newMessages.size
                // An empty page means the newest end has been reached, so the view reattaches and
                // locks further after-loads.
                if (newMessagesSize == 0) {
                    // there are no messages after.
                    view.scrollDetachedFromActual = false
                    view.loadAfterLocked = true
                }

                // fix scroll
                withContext(scope.coroutineContext) {
                    println("🚜 didLoadAfter -> fix scroll on " + newMessagesSize)
                    // Putting n items in front shifts every item down by n, so the first visible
                    // index moves by n to keep the same message on screen. For example, first
                    // visible index 4 plus 20 new messages gives 24, with the same offset.
                    val currentPositionIndex =
                        listState.firstVisibleItemIndex + newMessagesSize
                    val currentPositionOffset = listState.firstVisibleItemScrollOffset
                    listState.scrollToItem(
                        index = currentPositionIndex,
                        scrollOffset = currentPositionOffset
                    )
                }
            } catch (e: Exception) {
                LogInstrumentation.e("MessagesListViewManager", "didLoadAfter", e)
            } finally {
                view.stateMachine.finish()
            }
        }
    }

    /**
     * Sets flags.isSeen on each message whose id is in messageIds. A null list stays null.
     */
    private fun onMessagesSeen(
        view: MessagesListView,
        memberId: String,
        messageIds: List<String>
    ) {
        val allMessages = view.list.value

        view.list.value = allMessages?.map {
            if (messageIds.contains(it.id)) {
                it.copy(
                    flags = it.flags.copy(isSeen = true)
                )
            } else it
        }
    }

    companion object {
        /**
         * The name React Native uses for this view manager; it is returned by getName.
         */
        const val NAME = "MessagesListView"
    }
}
