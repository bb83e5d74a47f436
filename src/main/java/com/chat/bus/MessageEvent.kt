/*
 * Defines the closed set of events a message list can raise. Singleton objects stand for signals
 * that carry no data, and data classes carry the message, file, profile or other item involved.
 * Because MessageEvent is sealed, a when over it can be exhaustive, so adding a subtype makes
 * every such when handle it.
 */
package com.chat.bus

import com.chat.list.BotDTO
import com.chat.list.FileDTO
import com.chat.list.MessageDTO
import com.chat.list.MessageListContextAction
import com.chat.list.PostDTO
import com.chat.list.ProfileDTO
import com.chat.list.ProfileUnionDTO
import com.chat.list.StoryDTO
import com.chat.utils.ClickableAction

sealed class MessageEvent {
    /**
     * Each object is a single instance, so repeated sends of the same signal are identical and
     * carry no payload.
     */
    object OnLoadBefore : MessageEvent()
    object OnLoadAfter : MessageEvent()
    object CopyLinkPress : MessageEvent()
    object OnChangeChatPhoto : MessageEvent()
    object AddUserPress : MessageEvent()
    object PerformScrollToEndWithLoad : MessageEvent()
    data class OnUserClick(val author: ProfileDTO, val byAvatar: Boolean) : MessageEvent()
    data class OnReplyClick(val item: MessageDTO) : MessageEvent()
    data class OnTextClick(val action: ClickableAction) : MessageEvent()
    data class OnLike(val message: MessageDTO) : MessageEvent()
    data class OnFileClick(val file: FileDTO) : MessageEvent()
    data class OnStoryClick(val story: StoryDTO) : MessageEvent()
    object OnShowMembers : MessageEvent()
    object OnScrollToEnd : MessageEvent()
    data class OnPostClick(val post: PostDTO) : MessageEvent()
    data class OnShareBotClick(val bot: BotDTO) : MessageEvent()
    data class OnBotInfoClick(val bot: BotDTO) : MessageEvent()
    data class OnEmojiClick(val message: MessageDTO, val emoji: String) : MessageEvent()
    /**
     * Data classes compare by value, so the same action on an equal message yields equal events.
     */
    data class OnContextActionClick(val item: MessageDTO, val action: MessageListContextAction) : MessageEvent()
    data class OnProfileClick(val profile: ProfileUnionDTO) : MessageEvent()
}
