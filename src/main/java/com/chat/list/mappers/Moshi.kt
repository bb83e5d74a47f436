/*
 * Builds one shared Moshi instance and, from it, the JSON adapters for the chat DTOs. The instance
 * registers the color adapter and a polymorphic factory for profile unions, with reflective Kotlin
 * support added last. Each adapter is created once when the file initializes and then reused.
 */
package com.chat.list.mappers

import com.chat.list.BotDTO
import com.chat.list.ChannelDTO
import com.chat.list.FileDTO
import com.chat.list.MessageDTO
import com.chat.list.PostDTO
import com.chat.list.ProfileDTO
import com.chat.list.ProfileUnionDTO
import com.chat.list.ReactionDTO
import com.chat.list.StoryDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * addLast places the reflective Kotlin factory after the custom adapters, so Color and
 * ProfileUnionDTO resolve to their specific adapters first.
 */
internal val moshi: Moshi = Moshi.Builder()
    .addLast(KotlinJsonAdapterFactory())
    .add(ColorAdapter())
    .add(
        PolymorphicJsonAdapterFactory.of(ProfileUnionDTO::class.java, "__typename")
            .withSubtype(ProfileDTO::class.java, "Profile")
            .withSubtype(BotDTO::class.java, "Bot")
    )
    .build()

/**
 * Type erasure hides List's element type, so a parameterized Type is built to decode lists of
 * MessageDTO.
 */
internal val messageListAdapter: JsonAdapter<List<MessageDTO>> = moshi.adapter(
    Types.newParameterizedType(
        List::class.java,
        MessageDTO::class.java
    )
)
internal val messageAdapter: JsonAdapter<MessageDTO> = moshi.adapter(MessageDTO::class.java)
internal val reactionAdapter: JsonAdapter<ReactionDTO> = moshi.adapter(ReactionDTO::class.java)
internal val reactionListAdapter: JsonAdapter<List<ReactionDTO>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, ReactionDTO::class.java))
internal val profileAdapter: JsonAdapter<ProfileDTO> = moshi.adapter(ProfileDTO::class.java)
internal val botAdapter: JsonAdapter<BotDTO> = moshi.adapter(BotDTO::class.java)
internal val postAdapter: JsonAdapter<PostDTO> = moshi.adapter(PostDTO::class.java)
internal val storyAdapter: JsonAdapter<StoryDTO> = moshi.adapter(StoryDTO::class.java)
internal val fileAdapter: JsonAdapter<FileDTO> = moshi.adapter(FileDTO::class.java)
internal val chatModelAdapter: JsonAdapter<ChannelDTO> = moshi.adapter(ChannelDTO::class.java)
internal val profileUnionAdapter = moshi.adapter(ProfileUnionDTO::class.java)
