/*
 * Builds request descriptors for two "explore." API methods without sending them. Each public
 * method creates an InternalApiMethodCall from the method name and a reference to a matching
 * private parser, adds its parameters, and returns the call for the caller to execute. When a
 * response arrives, the parser reads it through the shared GsonHolder.gson, decodes the
 * RootResponseDto envelope and hands back only its response payload.
 */
package com.vk.superapp.api.generated.explore

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseUserGroupFieldsDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.explore.dto.ExploreGetWidgetsTestResponseDto
import com.vk.api.generated.superAppShowcase.dto.SuperAppShowcaseQueueEventDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

interface ExploreService {
    fun exploreGetWidgetsTest(fields: List<BaseUserGroupFieldsDto>? = null): ApiMethodCall<ExploreGetWidgetsTestResponseDto> {
        val call = InternalApiMethodCall("explore.getWidgetsTest", ::parseGetWidgetsTestResponse)
        // A null list adds no "fields" parameter, but an empty list is still mapped and added.
        // Each element contributes its value, not the DTO itself.
        fields?.map { it.value }?.let { call.addParam("fields", it) }
        return call
    }

    fun exploreShowcaseTriggerUpdateByQueue(
        action: String,
        uid: String,
        innerUid: String? = null,
    ): ApiMethodCall<SuperAppShowcaseQueueEventDto> {
        val call = InternalApiMethodCall("explore.showcaseTriggerUpdateByQueue", ::parseShowcaseTriggerUpdateByQueueResponse)
        call.addParam("action", action)
        call.addParam("uid", uid)
        // inner_uid is sent only when non-null, while action and uid are always added.
        innerUid?.let { call.addParam("inner_uid", it) }
        return call
    }

    private fun parseGetWidgetsTestResponse(it: JsonReader): ExploreGetWidgetsTestResponseDto {
        val gson = GsonHolder.gson
        // Kotlin erases generic arguments at runtime, so the full type
        // RootResponseDto<ExploreGetWidgetsTestResponseDto> is built explicitly; without it Gson
        // could not tell which class the response field should become.
        val rootType = TypeToken.getParameterized(
            RootResponseDto::class.java,
            ExploreGetWidgetsTestResponseDto::class.java,
        ).type
        val root = gson.fromJson<RootResponseDto<ExploreGetWidgetsTestResponseDto>>(it, rootType)
        return root.response
    }

    private fun parseShowcaseTriggerUpdateByQueueResponse(it: JsonReader): SuperAppShowcaseQueueEventDto {
        val gson = GsonHolder.gson
        val rootType = TypeToken.getParameterized(
            RootResponseDto::class.java,
            SuperAppShowcaseQueueEventDto::class.java,
        ).type
        val root = gson.fromJson<RootResponseDto<SuperAppShowcaseQueueEventDto>>(it, rootType)
        return root.response
    }
}
