/*
 * Lists the chat events as a sealed hierarchy, so a when over ChatEvent can cover every case.
 */
package com.chat.list.composable.stateMachine

sealed class ChatEvent{
    object Finish: ChatEvent()
    data class LoadAfter(val silent: Boolean): ChatEvent()
    object LoadBefore: ChatEvent()
    object LoadInitial: ChatEvent()
    data class LoadReplyPage(val messageId: String): ChatEvent()
    object LoadLastMessages: ChatEvent()
}
