/*
 * Turns message-list UI events into actions. Most clicks serialize their payload with the mapper
 * adapters and forward it to the JavaScript side as a named event addressed to the view's id.
 * Paging events first ask the chat state machine for a transition, and send nothing when that
 * transition is invalid. Scroll events run on the caller's coroutine scope against the supplied
 * LazyListState. Paging also reads and writes flags on the view (scrollDetachedFromActual,
 * loadAfterLocked, skipFirstLoadAfter), so the view and this handler share that state. Index 0 is
 * treated as the end: scrolling to the end targets it and loading after uses its id, while loading
 * before uses the last element's id.
 */
package com.chat.bus

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.MutableLiveData
import com.chat.list.MessageDTO
import com.chat.list.MessagesListView
import com.chat.list.MessagesListViewRef
import com.chat.list.composable.stateMachine.ChatEvent
import com.chat.list.composable.stateMachine.ChatSideEffect
import com.chat.list.composable.stateMachine.ChatState
import com.chat.list.composable.stateMachine.isInvalid
import com.chat.list.composable.stateMachine.loadAfter
import com.chat.list.composable.stateMachine.loadBefore
import com.chat.list.composable.stateMachine.loadLastMessages
import com.chat.list.composable.stateMachine.loadReplyPage
import com.chat.list.mappers.botAdapter
import com.chat.list.mappers.fileAdapter
import com.chat.list.mappers.messageAdapter
import com.chat.list.mappers.postAdapter
import com.chat.list.mappers.profileAdapter
import com.chat.list.mappers.profileUnionAdapter
import com.chat.list.mappers.storyAdapter
import com.chat.list.mappers.RequestLoadAfterOptions
import com.chat.list.mappers.toRequestLoadAfterOptions
import com.chat.ref.Ref
import com.chat.utils.ClickableTag
import com.chat.utils.sendEventToJs
import com.facebook.react.bridge.ReadableMap
import com.tinder.StateMachine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the view, state machine and message list for one list view, and every event it sends to JS
 * carries view.id.
 */
class ActionHandler(
  private val view: MessagesListView,
  private val stateMachine: StateMachine<ChatState, ChatEvent, ChatSideEffect>,
  private val list: MutableLiveData<List<MessageDTO>>,
  private val ref: Ref<MessagesListViewRef>,
)  {

    /**
     * Routes each event to its handler. Only reply clicks and scroll-to-end use scope and
     * listState, since those animate the list; payload variants are matched by type and
     * payload-free ones as objects.
     */
    fun onMessageEvent(
      scope: CoroutineScope,
      listState: LazyListState,
      event: MessageEvent
    ) {
        when (event) {
            is MessageEvent.OnTextClick -> onTextClick(event)
            is MessageEvent.OnEmojiClick -> onEmojiClick(event)
            is MessageEvent.OnContextActionClick -> onContextActionClick(event)
            is MessageEvent.OnUserClick -> onUserClick(event)
            is MessageEvent.OnPostClick -> onPostClick(event)
            is MessageEvent.OnStoryClick -> onStoryClick(event)
            is MessageEvent.OnFileClick -> onFileClick(event)
            is MessageEvent.OnProfileClick -> onProfileClick(event)
            is MessageEvent.OnReplyClick -> onReplyClick(event, scope, listState)
            is MessageEvent.OnBotInfoClick -> onBotInfoClick(event)
            is MessageEvent.OnShareBotClick -> onShareBotClick(event)
            is MessageEvent.OnLike -> onLike(event)
            MessageEvent.OnLoadBefore -> onLoadBefore()
            MessageEvent.OnLoadAfter -> onLoadAfter()
            MessageEvent.PerformScrollToEndWithLoad -> performScrollToEndWithLoad()
            MessageEvent.OnScrollToEnd -> onScrollToEnd(scope, listState)
            MessageEvent.AddUserPress -> onAddUserPress()
            MessageEvent.CopyLinkPress -> onCopyLinkPress()
            MessageEvent.OnChangeChatPhoto -> onChangeChatPhoto()
            MessageEvent.OnShowMembers -> onShowMembers()
        }
    }

    fun onDetached() {

    }
  /**
   * Handles a load-after request from outside and ignores it while view.scrollDetachedFromActual
   * is set. Otherwise it clears loadAfterLocked first, so the lock check inside onLoadAfter lets
   * this call through; absent options become null.
   */
  fun requestLoadAfter(options: ReadableMap?) {
    if (view.scrollDetachedFromActual) {
      return
    }

    view.loadAfterLocked = false
    onLoadAfter(
      options?.let { it.toRequestLoadAfterOptions() }
    )
  }

  private fun onTextClick(event: MessageEvent.OnTextClick) {
    val action = event.action
    // Plain text yields a null type, so nothing is sent. Promo codes are typed promoCode, while
    // mentions, both hash kinds and links are all typed link, each carrying the tag's value.
    val (type, data) = when (action.tag) {
      ClickableTag.Text -> (null to null)
      ClickableTag.PromoCode -> "promoCode" to action.value
      ClickableTag.Mention -> "link" to action.value
      ClickableTag.Hash -> "link" to action.value
      ClickableTag.SimpleHash -> "link" to action.value
      ClickableTag.Link -> "link" to action.value
    }

    type ?: return

    getReactContext(view).sendEventToJs(view.id, "onTypePress") {
      putString("type", type)
      if (data != null) {
        putString("data", action.value)
      }
    }
  }

  private fun onEmojiClick(event: MessageEvent.OnEmojiClick) {
    getReactContext(view).sendEventToJs(view.id, "onEmojiPress") {
      putString("message", messageAdapter.toJson(event.message))
      putString("emoji", event.emoji)
    }
  }

  private fun onContextActionClick(event: MessageEvent.OnContextActionClick) {
    val item = event.item
    val action = event.action
    // indexOfFirst gives -1 when the item is absent, and the result is null only when the list
    // value itself is null.
    val currentIndex = view.list.value?.indexOfFirst { it.id == item.id }
    // the message following the clicked one in the list
    val prevMessage = currentIndex?.let { view.list.value?.getOrNull(it + 1) }

    getReactContext(view).sendEventToJs(view.id, "onActionPress") {
      putString("type", action.id)
      putString("message", messageAdapter.toJson(item))
      // prevMessage is left out when nothing follows the clicked entry, because getOrNull returns
      // null past the end of the list.
      if (prevMessage != null) {
        putString("prevMessage", messageAdapter.toJson(prevMessage))
      }
    }
  }

  private fun onUserClick(event: MessageEvent.OnUserClick) {
    // Both cases send the same author payload, told apart only by event.byAvatar.
    val type = if (event.byAvatar) "avatar" else "user"

    getReactContext(view).sendEventToJs(view.id, "onTypePress") {
      putString("type", type)
      putString("data", profileAdapter.toJson(event.author))
    }
  }

  private fun onPostClick(event: MessageEvent.OnPostClick) {
    getReactContext(view).sendEventToJs(view.id, "onTypePress") {
      putString("type", "post")
      putString("data", postAdapter.toJson(event.post))
    }
  }

  private fun onStoryClick(event: MessageEvent.OnStoryClick) {
    getReactContext(view).sendEventToJs(view.id, "onTypePress") {
      putString("type", "story")
      putString("data", storyAdapter.toJson(event.story))
    }
  }

  private fun onFileClick(event: MessageEvent.OnFileClick) {
    getReactContext(view).sendEventToJs(view.id, "onTypePress") {
      putString("type", "file")
      putString("data", fileAdapter.toJson(event.file))
    }
  }

  private fun onProfileClick(event: MessageEvent.OnProfileClick) {
    getReactContext(view).sendEventToJs(view.id, "onTypePress") {
      putString("type", "profile")
      putString("data", profileUnionAdapter.toJson(event.profile))
    }
  }


  private fun onReplyClick(
    event: MessageEvent.OnReplyClick,
    scope: CoroutineScope,
    listState: LazyListState,
  ) {
    // Looks the message up in the handler's own list. Both -1 and a null list end up as null,
    // because takeIf on a null Int? passes the predicate and returns null.
    val current = list.value?.indexOfFirst { it.id == event.item.id }
    val idx = current.takeIf { it != -1 }

    // If the message is not in the list, the state machine decides whether to page. Otherwise the
    // list animates to it, and the flick runs only after the suspending scroll completes in the
    // same coroutine.
    if (idx == null) {
      proceedOnReplyClick(event)

    } else scope.launch {
      listState.animateScrollToItem(
        idx
      )

      view.flickItem(event.item.id)
    }
  }

  private fun proceedOnReplyClick(event: MessageEvent.OnReplyClick) {
    // Requests the reply page for the item's id. An invalid transition means no event is sent to
    // JS.
    val action = stateMachine.loadReplyPage(event.item.id)
    if (action.isInvalid) return

    println("🚜 onReplyClick")
    getReactContext(view).sendEventToJs(view.id, "onTypePress") {
      putString("type", "reply")
      putString("data", messageAdapter.toJson(event.item))
    }
  }

  private fun onShareBotClick(event: MessageEvent.OnShareBotClick) {
    getReactContext(view).sendEventToJs(view.id, "onTypePress") {
      putString("type", "shareBot")
      putString("data", botAdapter.toJson(event.bot))
    }
  }

  private fun onBotInfoClick(event: MessageEvent.OnBotInfoClick) {
    getReactContext(view).sendEventToJs(view.id, "onTypePress") {
      putString("type", "botInfo")
      putString("data", botAdapter.toJson(event.bot))
    }
  }

  private fun onChangeChatPhoto() {
    getReactContext(view).sendEventToJs(view.id, "onTypePress") {
      putString("type", "onChangeChatPhoto")
    }
  }

  private fun onShowMembers() {
    getReactContext(view).sendEventToJs(view.id, "onTypePress") {
      putString("type", "onShowMembers")
    }
  }


  private fun onCopyLinkPress() {
    getReactContext(view).sendEventToJs(view.id, "onTypePress") {
      putString("type", "copyLinkPress")
    }
  }



  private fun onAddUserPress() {
    getReactContext(view).sendEventToJs(view.id, "onTypePress") {
      putString("type", "addUserPress")
    }
  }

  private fun onLoadBefore() {
    // Uses the last element's id. An empty or null list returns before the state machine is
    // touched, so no transition happens.
    val id = view.list.value?.lastOrNull()?.id ?: return

    val action = stateMachine.loadBefore()
    if (action.isInvalid) return

    println("🚜 onFetchBefore $id")
    getReactContext(view).sendEventToJs(view.id, "onFetchBefore") {
      putString("id", id)
    }
  }

  private fun onLoadAfter(options: RequestLoadAfterOptions? = null) {
    // skipFirstLoadAfter swallows exactly one call and clears itself before the lock or the state
    // machine are consulted.
    if (view.skipFirstLoadAfter) {
      view.skipFirstLoadAfter = false
      return
    }

    if (view.loadAfterLocked) return

    // silent defaults to false without options. The transition runs before the id is read, so with
    // an empty list the state machine still moves but no onFetchAfter is sent.
    val action = stateMachine.loadAfter(silent = options?.silent ?: false)
    if (action.isInvalid) return

    val id = view.list.value?.firstOrNull()?.id
    if (id != null) {
      println("🚜 onFetchAfter")
      getReactContext(view).sendEventToJs(view.id, "onFetchAfter") {
        putString("id", id)
      }
    }
  }

  private fun performScrollToEndWithLoad() {
    // Sends onRequestLoadLastMessages with no payload, and only when the state machine accepts
    // loadLastMessages.
    if (stateMachine.loadLastMessages().isInvalid) return

    println("🚜 performScrollToEndWithLoad")
    getReactContext(view).sendEventToJs(view.id, "onRequestLoadLastMessages")
  }

  private fun onScrollToEnd(scope: CoroutineScope, listState: LazyListState) {
    // While view.scrollDetachedFromActual is set, the end is reached through the
    // load-last-messages request instead of a scroll.
    if (view.scrollDetachedFromActual) {
      performScrollToEndWithLoad()
      return
    }

    scope.launch {
      // The end of this list is index 0, matching onLoadAfter's use of the first element.
      listState.animateScrollToItem(0)
    }
  }

  private fun onLike(event: MessageEvent.OnLike) {
    // A like reuses the emoji-press event with a fixed heart emoji, so JS receives the same shape
    // as onEmojiClick.
    getReactContext(view).sendEventToJs(view.id, "onEmojiPress") {
      putString("message", messageAdapter.toJson(event.message))
      putString("emoji", "❤️")
    }
  }
}
