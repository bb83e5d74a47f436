/*
 * Drives chat message loading through a finite state machine built with the Tinder StateMachine
 * library. Each load request becomes a ChatEvent, and each state lists the events it accepts.
 * Every accepted event names both the next ChatState and a ChatSideEffect. A transition listener
 * turns the side effect back into a ChatState and writes it into the caller's loading LiveData, so
 * observers see the state just entered. Extension functions wrap event firing and state checks, so
 * callers never build events or cast states themselves. Events a state does not list yield invalid
 * transitions and leave both the state and the LiveData unchanged.
 */
package com.chat.list.composable.stateMachine

import androidx.lifecycle.MutableLiveData
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import com.tinder.StateMachine

/**
 * Log tag shared by every log call below.
 */
private const val TAG = "\uD83D\uDE9C\uD83E\uDDEAStateMachine"

/**
 * The listener assigns loading.value, and MutableLiveData requires value assignment on the main
 * thread, so events from this machine must be fired there.
 */
fun createStateMachine(loading: MutableLiveData<ChatState>) =
    StateMachine.create<ChatState, ChatEvent, ChatSideEffect> {
        // The machine starts in InitialLoading without emitting a side effect, so loading is not
        // written until the first accepted event.
        initialState(ChatState.InitialLoading)
        state<ChatState.InitialLoading> {
            // Re-entering InitialLoading emits OnInitialLoading again, so loading is re-set.
            // Before, after, reply and last-messages events are rejected in this state.
            on<ChatEvent.LoadInitial> {
                transitionTo(
                    ChatState.InitialLoading,
                    ChatSideEffect.OnInitialLoading
                )
            }

            on<ChatEvent.Finish> {
                transitionTo(ChatState.Idle, ChatSideEffect.OnFinishing)
            }
        }

        // Idle accepts every load event but has no Finish handler, so finish() from Idle is
        // invalid and only logs a warning.
        state<ChatState.Idle> {
            on<ChatEvent.LoadInitial> {
                transitionTo(
                    ChatState.InitialLoading,
                    ChatSideEffect.OnInitialLoading
                )
            }

            on<ChatEvent.LoadBefore> {
                transitionTo(
                    ChatState.BeforeLoading,
                    ChatSideEffect.OnBeforeLoading
                )
            }

            on<ChatEvent.LoadAfter> {
                // The silent flag travels from the event into both the state and the side effect.
                // For example, loadAfter(true) moves to AfterLoading(true), and the listener
                // writes AfterLoading(true) to loading.
                transitionTo(
                    ChatState.AfterLoading(it.silent),
                    ChatSideEffect.OnAfterLoading(it.silent)
                )
            }

            on<ChatEvent.LoadReplyPage> {
                transitionTo(
                    ChatState.ReplyPageLoading(it.messageId),
                    ChatSideEffect.OnReplyPageLoading(it.messageId)
                )
            }

            on<ChatEvent.LoadLastMessages> {
                transitionTo(
                    ChatState.LastMessagesLoading,
                    ChatSideEffect.OnLastMessagesLoading
                )
            }
        }

        // BeforeLoading has no LoadBefore handler, so a second before-page request while one runs
        // is rejected rather than restarted.
        state<ChatState.BeforeLoading> {
            on<ChatEvent.LoadInitial> {
                transitionTo(
                    ChatState.InitialLoading,
                    ChatSideEffect.OnInitialLoading
                )
            }

            on<ChatEvent.LoadAfter> {
                transitionTo(
                    ChatState.AfterLoading(it.silent),
                    ChatSideEffect.OnAfterLoading(it.silent)
                )
            }

            on<ChatEvent.LoadReplyPage> {
                transitionTo(
                    ChatState.ReplyPageLoading(it.messageId),
                    ChatSideEffect.OnReplyPageLoading(it.messageId)
                )
            }

            on<ChatEvent.LoadLastMessages> {
                transitionTo(
                    ChatState.LastMessagesLoading,
                    ChatSideEffect.OnLastMessagesLoading
                )
            }

            on<ChatEvent.Finish> {
                transitionTo(ChatState.Idle, ChatSideEffect.OnFinishing)
            }
        }

        // AfterLoading has no LoadAfter handler, so further after-page requests, silent or not,
        // are rejected until another event moves the machine.
        state<ChatState.AfterLoading> {
            on<ChatEvent.LoadInitial> {
                transitionTo(
                    ChatState.InitialLoading,
                    ChatSideEffect.OnInitialLoading
                )
            }

            on<ChatEvent.LoadBefore> {
                transitionTo(
                    ChatState.BeforeLoading,
                    ChatSideEffect.OnBeforeLoading
                )
            }

            on<ChatEvent.LoadReplyPage> {
                transitionTo(
                    ChatState.ReplyPageLoading(it.messageId),
                    ChatSideEffect.OnReplyPageLoading(it.messageId)
                )
            }

            on<ChatEvent.LoadLastMessages> {
                transitionTo(
                    ChatState.LastMessagesLoading,
                    ChatSideEffect.OnLastMessagesLoading
                )
            }

            on<ChatEvent.Finish> {
                transitionTo(ChatState.Idle, ChatSideEffect.OnFinishing)
            }
        }

        // Reply page loading rejects LoadBefore and LoadAfter.
        state<ChatState.ReplyPageLoading> {
            on<ChatEvent.LoadInitial> {
                transitionTo(
                    ChatState.InitialLoading,
                    ChatSideEffect.OnInitialLoading
                )
            }

            on<ChatEvent.LoadReplyPage> {
                // The same reply page is already being loaded
                if (messageId == it.messageId) {
                    // Here messageId is the current state's id, because the block runs on the
                    // state. dontTransition gives a valid transition with a null side effect,
                    // which the listener ignores. For example, in ReplyPageLoading("a"),
                    // loadReplyPage("a") changes nothing, while loadReplyPage("b") restarts
                    // loading for "b".
                    dontTransition()
                } else {
                    transitionTo(
                        ChatState.ReplyPageLoading(it.messageId),
                        ChatSideEffect.OnReplyPageLoading(it.messageId)
                    )
                }
            }

            on<ChatEvent.LoadLastMessages> {
                transitionTo(
                    ChatState.LastMessagesLoading,
                    ChatSideEffect.OnLastMessagesLoading
                )
            }

            on<ChatEvent.Finish> {
                transitionTo(ChatState.Idle, ChatSideEffect.OnFinishing)
            }
        }

        // Only LoadInitial, LoadReplyPage and Finish are accepted here; before, after and repeated
        // last-messages requests are invalid.
        state<ChatState.LastMessagesLoading> {
            on<ChatEvent.LoadInitial> {
                transitionTo(
                    ChatState.InitialLoading,
                    ChatSideEffect.OnInitialLoading
                )
            }

            on<ChatEvent.LoadReplyPage> {
                transitionTo(
                    ChatState.ReplyPageLoading(it.messageId),
                    ChatSideEffect.OnReplyPageLoading(it.messageId)
                )
            }

            on<ChatEvent.Finish> {
                transitionTo(ChatState.Idle, ChatSideEffect.OnFinishing)
            }
        }

        // Mirrors the entered state into the loading LiveData
        onTransition {
            // An invalid transition leaves the machine where it was, so it is dropped before
            // loading is touched.
            val validTransition = it as? StateMachine.Transition.Valid ?: return@onTransition
            // Each branch rebuilds the ChatState from the side effect instead of reading the
            // transition's target state, so the side effect must carry any data the state needs.
            when (validTransition.sideEffect) {
                ChatSideEffect.OnInitialLoading -> {
                    loading.value = ChatState.InitialLoading
                    LogInstrumentation.i(TAG, "InitialLoadingStarted")
                }

                ChatSideEffect.OnBeforeLoading -> {
                    loading.value = ChatState.BeforeLoading

                    LogInstrumentation.i(TAG, "BeforeLoadingStarted")
                }

                is ChatSideEffect.OnAfterLoading -> {
                    // The explicit cast repeats the is check because sideEffect is a property
                    // declared in the library module and cannot be smart-cast.
                    loading.value =
                        ChatState.AfterLoading((validTransition.sideEffect as ChatSideEffect.OnAfterLoading).silent)
                    LogInstrumentation.i(
                        TAG,
                        "AfterLoadingStarted silent: ${(validTransition.sideEffect as ChatSideEffect.OnAfterLoading).silent}"
                    )
                }

                is ChatSideEffect.OnReplyPageLoading -> {
                    loading.value =
                        ChatState.ReplyPageLoading((validTransition.sideEffect as ChatSideEffect.OnReplyPageLoading).messageId)
                    LogInstrumentation.i(
                        TAG,
                        "ReplyPageLoadingStarted messageId: ${(validTransition.sideEffect as ChatSideEffect.OnReplyPageLoading).messageId}"
                    )
                }

                ChatSideEffect.OnLastMessagesLoading -> {
                    loading.value = ChatState.LastMessagesLoading
                    LogInstrumentation.i(TAG, "LastMessagesLoadingStarted")
                }

                ChatSideEffect.OnFinishing -> {
                    loading.value = ChatState.Idle
                    LogInstrumentation.i(TAG, "Finishing")
                }

                // A null side effect only comes from dontTransition, so loading keeps its current
                // value.
                null -> Unit
            }
        }
    }

/**
 * Each wrapper fires one event and returns the resulting Transition, which callers can test with
 * isInvalid.
 */
fun StateMachine<ChatState, ChatEvent, ChatSideEffect>.loadInitial() =
    transition(ChatEvent.LoadInitial)

fun StateMachine<ChatState, ChatEvent, ChatSideEffect>.loadBefore() =
    transition(ChatEvent.LoadBefore)

/**
 * Defaults to a non-silent after load, which becomes AfterLoading(false).
 */
fun StateMachine<ChatState, ChatEvent, ChatSideEffect>.loadAfter(silent: Boolean = false) =
    transition(ChatEvent.LoadAfter(silent))

fun StateMachine<ChatState, ChatEvent, ChatSideEffect>.loadReplyPage(messageId: String) =
    transition(ChatEvent.LoadReplyPage(messageId))

fun StateMachine<ChatState, ChatEvent, ChatSideEffect>.loadLastMessages() =
    transition(ChatEvent.LoadLastMessages)

/**
 * This is the only wrapper that reports rejection, logging a warning, for example when called
 * while already Idle.
 */
fun StateMachine<ChatState, ChatEvent, ChatSideEffect>.finish() =
    transition(ChatEvent.Finish) {
        LogInstrumentation.w(TAG, "Finish Transition is Invalid")
    }

/**
 * Idle, InitialLoading and BeforeLoading are compared by equality, while the states that carry
 * data are matched by type.
 */
val StateMachine<ChatState, ChatEvent, ChatSideEffect>.isInIdle get() = state == ChatState.Idle
val StateMachine<ChatState, ChatEvent, ChatSideEffect>.isInInitialLoading get() = state == ChatState.InitialLoading
val StateMachine<ChatState, ChatEvent, ChatSideEffect>.isInBeforeLoading get() = state == ChatState.BeforeLoading

val StateMachine<ChatState, ChatEvent, ChatSideEffect>.isInAfterLoading get() = state is ChatState.AfterLoading
/**
 * Reads state twice; both reads give the same value only if no transition runs in between on
 * another thread.
 */
val StateMachine<ChatState, ChatEvent, ChatSideEffect>.isInSilentAfterLoading get() = (state is ChatState.AfterLoading && (state as ChatState.AfterLoading).silent)
/**
 * This is true in every state except a silent AfterLoading, including Idle and the other loading
 * states, so it does not imply that an after load is running.
 */
val StateMachine<ChatState, ChatEvent, ChatSideEffect>.isInNormalAfterLoading get() = !isInSilentAfterLoading

/**
 * This is true only while a reply page for this exact id is loading. Any other id or state gives
 * false.
 */
fun StateMachine<ChatState, ChatEvent, ChatSideEffect>.isInReplyPageLoading(replyId: String) =
    state is ChatState.ReplyPageLoading && (state as ChatState.ReplyPageLoading).messageId == replyId

val StateMachine<ChatState, ChatEvent, ChatSideEffect>.isInLastMessagesLoading get() = state is ChatState.LastMessagesLoading

/**
 * Lets wrappers tell rejected events apart from accepted ones, including dontTransition results,
 * which count as valid.
 */
val StateMachine.Transition<ChatState, ChatEvent, ChatSideEffect>.isInvalid get() = this is StateMachine.Transition.Invalid

/**
 * Fires the event and runs onInvalid when the current state does not accept it.
 */
fun StateMachine<ChatState, ChatEvent, ChatSideEffect>.transition(event: ChatEvent, onInvalid: () -> Unit) =
    transition(event).also { if (it.isInvalid) onInvalid() }
