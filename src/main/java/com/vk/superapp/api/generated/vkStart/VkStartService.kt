/*
 * Builds the request for vkStart.importActivities. The public method packs the activities list as
 * a JSON string and adds user_id and metadata_keys only when they are given. It returns an unsent
 * ApiMethodCall whose reply the private parser reads into a BaseOkResponseDto.
 */
package com.vk.superapp.api.generated.vkStart

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.vkStart.dto.VkStartInputActivityDto
import com.vk.dto.common.id.UserId
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

interface VkStartService {
    fun vkStartImportActivities(
        activitiesList: List<VkStartInputActivityDto>,
        userId: UserId? = null,
        metadataKeys: List<String>? = null,
    ): ApiMethodCall<BaseOkResponseDto> {
        val __methodCall = InternalApiMethodCall("vkStart.importActivities",
                ::parseImportActivitiesResponse)
        __methodCall.addParam("activities_list", GsonHolder.gson.toJson(activitiesList))
        if (userId != null) __methodCall.addParam("user_id", userId, minValue = 1L)
        // Unlike activities_list, the keys are handed to addParam as a list and are not converted
        // to JSON first.
        if (metadataKeys != null) __methodCall.addParam("metadata_keys", metadataKeys)
        return __methodCall
    }

    /**
     * The reply is parsed as RootResponseDto<BaseOkResponseDto>, and only its response field is
     * kept.
     */
    private fun parseImportActivitiesResponse(it: JsonReader):
            com.vk.api.generated.base.dto.BaseOkResponseDto =
            GsonHolder.gson.fromJson<RootResponseDto<com.vk.api.generated.base.dto.BaseOkResponseDto>>(it,
                    TypeToken.getParameterized(RootResponseDto::class.java,
                    com.vk.api.generated.base.dto.BaseOkResponseDto::class.java).type).response

    object VkStartImportActivitiesRestrictions {
        const val USER_ID_MIN = 1L
    }
}
