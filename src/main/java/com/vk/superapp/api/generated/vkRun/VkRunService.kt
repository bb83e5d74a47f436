/*
 * Builds request descriptions for three vkRun API methods. Each public method creates an
 * InternalApiMethodCall named after the remote method, attaches its arguments as named parameters,
 * and returns it as an ApiMethodCall without sending anything. Each call carries a reference to
 * one of the private parse functions. That function reads the JSON reply with the shared
 * GsonHolder.gson and unwraps the response field of a RootResponseDto. Optional arguments left
 * null are never added, so the request omits them, and the nested Restrictions objects repeat as
 * constants the bounds passed inline to addParam.
 */
package com.vk.superapp.api.generated.vkRun

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.vkRun.dto.VkRunClientConfigDto
import com.vk.api.generated.vkRun.dto.VkRunImportSourceDto
import com.vk.api.generated.vkRun.dto.VkRunSetStepsResponseDto
import com.vk.api.generated.vkRun.dto.VkRunSetStepsSourceDto
import com.vk.api.generated.vkRun.dto.VkRunStepsListItemDto
import com.vk.dto.common.id.UserId
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

interface VkRunService {
    fun vkRunGetClientConfig(userId: UserId? = null): ApiMethodCall<VkRunClientConfigDto> {
        val __methodCall = InternalApiMethodCall("vkRun.getClientConfig", ::parseClientConfigResponse)
        if (userId != null) __methodCall.addParam("user_id", userId, minValue = 1L)
        return __methodCall
    }

    fun vkRunImport(
        stepsList: List<VkRunStepsListItemDto>,
        userId: UserId? = null,
        source: VkRunImportSourceDto? = null,
    ): ApiMethodCall<List<VkRunStepsListItemDto>> {
        val __methodCall = InternalApiMethodCall("vkRun.import", ::parseStepsListResponse)
        // The whole list goes out as a single JSON string parameter rather than as separate
        // values, so an empty list is sent as "[]".
        __methodCall.addParam("steps_list", GsonHolder.gson.toJson(stepsList))
        if (userId != null) __methodCall.addParam("user_id", userId, minValue = 1L)
        // Only the value of the source object is sent, not the object itself.
        if (source != null) __methodCall.addParam("source", source.value)
        return __methodCall
    }

    fun vkRunSetSteps(
        date: String,
        steps: Int,
        distance: Int,
        manualSteps: Int? = null,
        manualDistance: Int? = null,
        userId: UserId? = null,
        source: VkRunSetStepsSourceDto? = null,
        details: List<JsonObject>? = null,
    ): ApiMethodCall<VkRunSetStepsResponseDto> {
        val __methodCall = InternalApiMethodCall("vkRun.setSteps", ::parseSetStepsResponse)
        // An equal minimum and maximum length of 10 means the date string is bounded to exactly
        // ten characters.
        __methodCall.addParam("date", date, minLength = 10, maxLength = 10)
        // Steps and distance are required and bounded to 0..999999 inclusive, the same range as
        // STEPS_MIN/MAX and DISTANCE_MIN/MAX below.
        __methodCall.addParam("steps", steps, minValue = 0, maxValue = 999999)
        __methodCall.addParam("distance", distance, minValue = 0, maxValue = 999999)
        if (manualSteps != null) __methodCall.addParam("manual_steps", manualSteps, minValue = 0,
                maxValue = 999999)
        if (manualDistance != null) __methodCall.addParam("manual_distance", manualDistance,
                minValue = 0, maxValue = 999999)
        if (userId != null) __methodCall.addParam("user_id", userId, minValue = 1L)
        if (source != null) __methodCall.addParam("source", source.value)
        // Like steps_list in vkRunImport, details are sent as one JSON array string built by Gson.
        if (details != null) __methodCall.addParam("details", GsonHolder.gson.toJson(details))
        return __methodCall
    }

    /**
     * TypeToken.getParameterized supplies the full generic type
     * RootResponseDto<VkRunClientConfigDto>, which Gson needs because the type argument is erased
     * at runtime. Only the response field is returned.
     */
    private fun parseClientConfigResponse(it: JsonReader):
            com.vk.api.generated.vkRun.dto.VkRunClientConfigDto =
            GsonHolder.gson.fromJson<RootResponseDto<com.vk.api.generated.vkRun.dto.VkRunClientConfigDto>>(it,
                    TypeToken.getParameterized(RootResponseDto::class.java,
                    com.vk.api.generated.vkRun.dto.VkRunClientConfigDto::class.java).type).response

    /**
     * The type is nested twice, as RootResponseDto<List<VkRunStepsListItemDto>>, so Gson builds
     * typed list items instead of the generic maps it would produce for an erased List.
     */
    private fun parseStepsListResponse(it: JsonReader):
            List<com.vk.api.generated.vkRun.dto.VkRunStepsListItemDto> =
            GsonHolder.gson.fromJson<RootResponseDto<List<com.vk.api.generated.vkRun.dto.VkRunStepsListItemDto>>>(it,
                    TypeToken.getParameterized(RootResponseDto::class.java,
                    TypeToken.getParameterized(List::class.java,
                    com.vk.api.generated.vkRun.dto.VkRunStepsListItemDto::class.java).type).type).response

    private fun parseSetStepsResponse(it: JsonReader):
            com.vk.api.generated.vkRun.dto.VkRunSetStepsResponseDto =
            GsonHolder.gson.fromJson<RootResponseDto<com.vk.api.generated.vkRun.dto.VkRunSetStepsResponseDto>>(it,
                    TypeToken.getParameterized(RootResponseDto::class.java,
                    com.vk.api.generated.vkRun.dto.VkRunSetStepsResponseDto::class.java).type).response

    object VkRunGetClientConfigRestrictions {
        const val USER_ID_MIN = 1L
    }

    object VkRunImportRestrictions {
        const val USER_ID_MIN = 1L
    }

    /**
     * These constants mirror the literals passed to addParam in vkRunSetSteps, so changing one
     * without the other lets them drift apart.
     */
    object VkRunSetStepsRestrictions {
        const val DATE_MIN_LENGTH = 10

        const val DATE_MAX_LENGTH = 10

        const val STEPS_MIN = 0L

        const val STEPS_MAX = 999999L

        const val DISTANCE_MIN = 0L

        const val DISTANCE_MAX = 999999L

        const val MANUAL_STEPS_MIN = 0L

        const val MANUAL_STEPS_MAX = 999999L

        const val MANUAL_DISTANCE_MIN = 0L

        const val MANUAL_DISTANCE_MAX = 999999L

        const val USER_ID_MIN = 1L
    }
}
