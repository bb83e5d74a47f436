/*
 * Hosts a Compose message list inside an Android view created with a React context, and ties
 * together LiveData state, a state machine and an action handler. The view takes a composition
 * context from its own tree or from the activity's content children. It owns a main-thread
 * coroutine scope whose children are cancelled on detach. Content forwards bus events to the
 * action handler along with the remembered list state, and publishes scroll helpers through the
 * ref. Rendering observes config, loading state, the message list and the highlighted id, so
 * setting any of them recomposes the list.
 */
package com.chat.list

import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.compositionContext
import androidx.compose.ui.platform.findViewTreeCompositionContext
import androidx.core.view.children
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.chat.bus.ActionHandler
import com.chat.bus.MessageEventBus
import com.chat.list.composable.AppTheme
import com.chat.list.composable.MessageList
import com.chat.list.composable.stateMachine.ChatEvent
import com.chat.list.composable.stateMachine.ChatSideEffect
import com.chat.list.composable.stateMachine.ChatState
import com.chat.list.composable.stateMachine.createStateMachine
import com.chat.list.flickering.FlickeringStateProvider
import com.chat.ref.Ref
import com.facebook.react.bridge.ReactContext
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import com.tinder.StateMachine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessagesListView(
    context: ReactContext,
    val mutableConfig: MutableLiveData<MessageListConfig>,
    val ref: Ref<MessagesListViewRef>
): AbstractComposeView(context) {

    private companion object {
        private const val FLICKERING_DURATION_MILLIS = 1000L
    }

    val config: LiveData<MessageListConfig>
        get() = mutableConfig

    /**
     * Returns the first composition context found on a direct child of the activity's content
     * root. It yields null when there is no current activity, no root or no child carrying one.
     */
    private val activityCompositionContext: CompositionContext? = run {
        val activity = context.currentActivity ?: return@run null

        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return@run null

        for (child in root.children) {
            child.findViewTreeCompositionContext()?.let { return@run it }
        }

        return@run null
    }

    /**
     * This block runs after the property above is initialized because it is declared later. If the
     * order were swapped, the fallback would still be null here.
     */
    init {
        with(this) {
            // Fills the context only when none is set yet. The view's own tree context is
            // preferred, and the activity one is the fallback.
            if (compositionContext == null) {
                compositionContext = findViewTreeCompositionContext() ?: activityCompositionContext
            }
        }
    }

    public val list: MutableLiveData<List<MessageDTO>> = MutableLiveData(
        emptyList()
    )

    /**
     * Declared as var so onAttachedToWindow can replace a cancelled job, rebuilding viewScope at
     * the same time.
     */
    private var supervisorJob = SupervisorJob()
    var viewScope = CoroutineScope(Dispatchers.Main + supervisorJob)

    var loadAfterLocked = true
    /**
     * Created before stateMachine because createStateMachine receives it, and Content observes it
     * for the loading state.
     */
    private val loading = MutableLiveData<ChatState>(ChatState.InitialLoading)
    /**
     * Holds the id of the currently highlighted item; null means no item flickers.
     */
    private val flickeringId = MutableLiveData<String?>(null)

    val stateMachine: StateMachine<ChatState, ChatEvent, ChatSideEffect> = createStateMachine(loading)

    val actionHandler = ActionHandler(this@MessagesListView, stateMachine, list, ref)
    var skipFirstLoadAfter: Boolean = true

    var scrollDetachedFromActual = false

    override fun onDetachedFromWindow() {
        // Cancels only the running children and leaves the job itself active, so a later attach
        // normally keeps the same scope.
        supervisorJob.cancelChildren()

        super.onDetachedFromWindow()

        actionHandler.onDetached()
    }

    override fun onAttachedToWindow() {
        // A cancelled job rejects new launches, so a fresh job and scope are built before any work
        // restarts.
        if (supervisorJob.isCancelled) {
            supervisorJob = SupervisorJob()
            viewScope = CoroutineScope(Dispatchers.Main + supervisorJob)
        }

        super.onAttachedToWindow()
    }

    @Composable
    override fun Content() {
        val coroutineScope = rememberCoroutineScope()
        val lazyListState = rememberLazyListState()

        // The Unit key starts collection once for this composition, and it stops when Content
        // leaves composition.
        LaunchedEffect(Unit) {
            MessageEventBus.events.collect {
                actionHandler.onMessageEvent(coroutineScope, lazyListState, it)
            }
        }

        // Runs on every recomposition, registering an object that reads the remembered scope and
        // list state.
        ref.init(object: MessagesListViewRef {
            override val scope: CoroutineScope
                get() = coroutineScope
            override val listState: LazyListState
                get() = lazyListState

            override fun scrollToIndex(index: Int, scrollOffset: Int, animate: Boolean, callback: (() -> Unit)?) {
                coroutineScope.launch {
                    try {
                        if (animate) lazyListState.animateScrollToItem(index, scrollOffset)
                        else lazyListState.scrollToItem(index, scrollOffset)
                    } catch (e: Exception) {
                        LogInstrumentation.e("MessagesListView", "Ref->scrollToIndex", e)
                    } finally {
                        // Because it sits in finally, the callback runs on the main dispatcher
                        // both after a successful scroll and after a logged exception.
                        callback?.let {
                            withContext(Dispatchers.Main) {
                                it.invoke()
                            }
                        }
                    }
                }
            }

            override fun isScrollAtTheEnd(): Boolean {
                // Only item 0 at zero pixel offset counts as the end; any scroll offset into item
                // 0 returns false.
                return lazyListState.firstVisibleItemIndex == 0 && lazyListState.firstVisibleItemScrollOffset == 0
            }
        })

        // Сообщения
        AppTheme(
            config = config.observeAsState(null).value
        ) {
            FlickeringStateProvider(flickeringId.observeAsState()) {
                MessageList(
                    lazyListState,
                    loading.observeAsState(ChatState.InitialLoading),
                    list.observeAsState(emptyList())
                )
            }
        }
    }

    /**
     * Highlights an item for FLICKERING_DURATION_MILLIS. For example, flickItem("a") followed by
     * flickItem("b") 400 ms later: at 1000 ms the first coroutine sees "b" and leaves it, and "b"
     * clears at 1400 ms.
     */
    fun flickItem(id: String) {
        viewScope.launch {
            flickeringId.value = id

            delay(FLICKERING_DURATION_MILLIS)

            if (flickeringId.value == id) {
                flickeringId.value = null
            }
        }
    }
}
