/*
 * Sealed chat states: Idle plus one loading state per load kind, AfterLoading and ReplyPageLoading
 * keeping their payloads.
 */
package com.chat.list.composable.stateMachine

sealed class ChatState{
    data class ReplyPageLoading(val messageId: String): ChatState()
    data class AfterLoading(val silent: Boolean): ChatState()
    object Idle: ChatState()
    object BeforeLoading: ChatState()
    object LastMessagesLoading: ChatState()
    object InitialLoading: ChatState()
}
