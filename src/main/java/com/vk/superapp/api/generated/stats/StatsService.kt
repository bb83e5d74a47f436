/*
 * Builds API calls for two stats methods: each public method pairs a method name with a parser in
 * an InternalApiMethodCall, adds only the non-null parameters, and returns it as an ApiMethodCall.
 * Each parser reads the JSON through Gson as a RootResponseDto envelope and returns its inner
 * response.
 */
package com.vk.superapp.api.generated.stats

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

/**
 * generated service
 */
public interface StatsService {
    /**
     * Sends tracked events.
     *
     * @param events - events to track
     * @param deviceId - Unique device ID.
     */
    public fun statsTrackEvents(events: kotlin.String, deviceId: kotlin.String? = null): ApiMethodCall<BaseOkResponseDto> {
        // The parser is passed as a function reference, so the call carries its own way of
        // decoding the reply.
        val internalApiMethodCall = InternalApiMethodCall("stats.trackEvents", ::parseTrackEventsResponse)
        with(internalApiMethodCall) {
            addParam("events", events)
            // A null deviceId leaves device_id out entirely rather than sending an empty value.
            if (deviceId != null) addParam("device_id", deviceId)
        }
        return internalApiMethodCall
    }

    /**
     * Tracks a visit to an application.
     *
     * @param appId Application ID
     */
    public fun statsTrackVisitor(appId: kotlin.Int? = null): ApiMethodCall<BaseOkResponseDto> {
        val internalApiMethodCall = InternalApiMethodCall("stats.trackVisitor", ::parseTrackVisitorResponse)
        with(internalApiMethodCall) {
            // With no appId, the request carries no parameters at all.
            if (appId != null) addParam("app_id", appId, minValue = 0)
        }
        return internalApiMethodCall
    }

    /**
     * Parses the JSON response into [BaseOkResponseDto].
     */
    private fun parseTrackEventsResponse(`it`: JsonReader): BaseOkResponseDto {
        // Builds the full generic type RootResponseDto<BaseOkResponseDto>, because a plain class
        // token loses its type argument to erasure.
        val type = TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type
        return GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it, type).response
    }

    /**
     * Parses the JSON response into [BaseOkResponseDto].
     */
    private fun parseTrackVisitorResponse(`it`: JsonReader): BaseOkResponseDto {
        val type = TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type
        return GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it, type).response
    }

    /**
     * Holds the same lower bound that statsTrackVisitor passes as minValue for app_id.
     */
    public object StatsTrackVisitorRestrictions {
        public const val APP_ID_MIN: Long = 0
    }
}
