/*
 * Sealed side effects pairing one-to-one with ChatEvent, with OnAfterLoading keeping silent and
 * OnReplyPageLoading keeping messageId.
 */
package com.chat.list.composable.stateMachine

sealed class ChatSideEffect{
    object OnFinishing: ChatSideEffect()
    data class OnAfterLoading(val silent: Boolean): ChatSideEffect()
    object OnBeforeLoading: ChatSideEffect()
    object OnInitialLoading: ChatSideEffect()
    data class OnReplyPageLoading(val messageId: String): ChatSideEffect()
    object OnLastMessagesLoading: ChatSideEffect()
}
