/*
 * Builds calls to the statEvents API methods, and decodes each reply into a
 * StatEventsBaseResponseDto. Most calls send a batch of JSON event objects; the redirect call
 * sends only an optional service group. Each public method creates an InternalApiMethodCall from a
 * method name and a matching private parser, then adds its parameters inside apply and returns the
 * call without sending it. The events list is serialised with the shared GsonHolder.gson into one
 * JSON array string. Every parser reads a RootResponseDto wrapper and returns its response field,
 * so all calls share one reply shape.
 */
package com.vk.superapp.api.generated.statEvents

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.statEvents.dto.StatEventsBaseResponseDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

/**
 * All members are default methods with no state, so an implementer gets every call without
 * overriding anything.
 */
interface StatEventsService {
  /**
   * The events go out as a single "events" parameter: two objects become one string such as
   * [{...},{...}], and an empty list becomes [].
   */
  fun statEventsAdd(events: List<JsonObject>, sig: String? = null): ApiMethodCall<StatEventsBaseResponseDto> = InternalApiMethodCall("statEvents.add",
      ::parseAddResponse).apply {
      addParam("events", GsonHolder.gson.toJson(events))
      // The sig parameter is added only when sig is non-null, so the default sends no sig key at
      // all rather than an empty value.
      sig?.let { addParam("sig", it) }
    }

  /**
   * The anonymous variants take no sig argument. Apart from the method name and parser, they build
   * the same request as their signed counterpart.
   */
  fun statEventsAddAnonymously(events: List<JsonObject>): ApiMethodCall<StatEventsBaseResponseDto> =
      InternalApiMethodCall("statEvents.addAnonymously", ::parseAddAnonymouslyResponse).apply {
      addParam("events", GsonHolder.gson.toJson(events))
    }

  /**
   * Same request shape as statEventsAddAnonymously, only the method name and parser differ.
   */
  fun statEventsAddClipsApp(events: List<JsonObject>): ApiMethodCall<StatEventsBaseResponseDto> =
      InternalApiMethodCall("statEvents.addClipsApp", ::parseAddClipsAppResponse).apply {
      addParam("events", GsonHolder.gson.toJson(events))
    }

  fun statEventsAddClipsAppAnonymously(events: List<JsonObject>): ApiMethodCall<StatEventsBaseResponseDto> =
      InternalApiMethodCall("statEvents.addClipsAppAnonymously", ::parseAddClipsAppAnonymouslyResponse).apply {
      addParam("events", GsonHolder.gson.toJson(events))
    }

  /**
   * Like statEventsAdd, sig is optional and appended only when given.
   */
  fun statEventsAddSAKMobile(events: List<JsonObject>, sig: String? = null): ApiMethodCall<StatEventsBaseResponseDto> = InternalApiMethodCall("statEvents.addSAKMobile",
      ::parseAddSAKMobileResponse).apply {
      addParam("events", GsonHolder.gson.toJson(events))
      sig?.let { addParam("sig", it) }
    }

  fun statEventsAddSAKMobileAnonymously(events: List<JsonObject>): ApiMethodCall<StatEventsBaseResponseDto> =
      InternalApiMethodCall("statEvents.addSAKMobileAnonymously", ::parseAddSAKMobileAnonymouslyResponse).apply {
      addParam("events", GsonHolder.gson.toJson(events))
    }

  /**
   * Follows the signed pattern: events as one JSON array string, with sig added only when present.
   */
  fun statEventsAddSAKWeb(events: List<JsonObject>, sig: String? = null): ApiMethodCall<StatEventsBaseResponseDto> = InternalApiMethodCall("statEvents.addSAKWeb",
      ::parseAddSAKWebResponse).apply {
      addParam("events", GsonHolder.gson.toJson(events))
      sig?.let { addParam("sig", it) }
    }

  fun statEventsAddSAKWebAnonymously(events: List<JsonObject>): ApiMethodCall<StatEventsBaseResponseDto> =
      InternalApiMethodCall("statEvents.addSAKWebAnonymously", ::parseAddSAKWebAnonymouslyResponse).apply {
      addParam("events", GsonHolder.gson.toJson(events))
    }

  /**
   * Follows the signed pattern: events as one JSON array string, with sig added only when present.
   */
  fun statEventsAddVKID(events: List<JsonObject>, sig: String? = null): ApiMethodCall<StatEventsBaseResponseDto> = InternalApiMethodCall("statEvents.addVKID",
      ::parseAddVKIDResponse).apply {
      addParam("events", GsonHolder.gson.toJson(events))
      sig?.let { addParam("sig", it) }
    }

  fun statEventsAddVKIDAnonymously(events: List<JsonObject>): ApiMethodCall<StatEventsBaseResponseDto> =
      InternalApiMethodCall("statEvents.addVKIDAnonymously", ::parseAddVKIDAnonymouslyResponse).apply {
      addParam("events", GsonHolder.gson.toJson(events))
    }

  /**
   * This call has no events parameter. With serviceGroup left null, the request carries only the
   * method name.
   */
  fun statEventsAddVKIDRedirect(serviceGroup: String? = null): ApiMethodCall<StatEventsBaseResponseDto> = InternalApiMethodCall("statEvents.addVKIDRedirect",
      ::parseAddVKIDRedirectResponse).apply {
      // The Kotlin argument serviceGroup is sent under the key service_group.
      serviceGroup?.let { addParam("service_group", it) }
    }

  /**
   * TypeToken.getParameterized builds the RootResponseDto<StatEventsBaseResponseDto> type at
   * runtime because the generic argument is erased. Without it, Gson would not know what type to
   * give the wrapper's response field. The function reads from the reader it is handed and returns
   * the unwrapped response.
   */
  private fun parseAddResponse(it: JsonReader): StatEventsBaseResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<StatEventsBaseResponseDto>>(it, TypeToken.getParameterized(RootResponseDto::class.java,
      StatEventsBaseResponseDto::class.java).type).response

  /**
   * Identical to parseAddResponse. Each public method references its own parser, so a change to
   * one method's reply handling touches only that function.
   */
  private fun parseAddAnonymouslyResponse(it: JsonReader): StatEventsBaseResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<StatEventsBaseResponseDto>>(it, TypeToken.getParameterized(RootResponseDto::class.java,
      StatEventsBaseResponseDto::class.java).type).response

  private fun parseAddClipsAppResponse(it: JsonReader): StatEventsBaseResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<StatEventsBaseResponseDto>>(it, TypeToken.getParameterized(RootResponseDto::class.java,
      StatEventsBaseResponseDto::class.java).type).response

  private fun parseAddClipsAppAnonymouslyResponse(it: JsonReader): StatEventsBaseResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<StatEventsBaseResponseDto>>(it, TypeToken.getParameterized(RootResponseDto::class.java,
      StatEventsBaseResponseDto::class.java).type).response

  private fun parseAddSAKMobileResponse(it: JsonReader): StatEventsBaseResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<StatEventsBaseResponseDto>>(it, TypeToken.getParameterized(RootResponseDto::class.java,
      StatEventsBaseResponseDto::class.java).type).response

  private fun parseAddSAKMobileAnonymouslyResponse(it: JsonReader): StatEventsBaseResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<StatEventsBaseResponseDto>>(it, TypeToken.getParameterized(RootResponseDto::class.java,
      StatEventsBaseResponseDto::class.java).type).response

  /**
   * Same wrapper decoding as the other parsers.
   */
  private fun parseAddSAKWebResponse(it: JsonReader): StatEventsBaseResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<StatEventsBaseResponseDto>>(it, TypeToken.getParameterized(RootResponseDto::class.java,
      StatEventsBaseResponseDto::class.java).type).response

  private fun parseAddSAKWebAnonymouslyResponse(it: JsonReader): StatEventsBaseResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<StatEventsBaseResponseDto>>(it, TypeToken.getParameterized(RootResponseDto::class.java,
      StatEventsBaseResponseDto::class.java).type).response

  /**
   * Same wrapper decoding as the other parsers.
   */
  private fun parseAddVKIDResponse(it: JsonReader): StatEventsBaseResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<StatEventsBaseResponseDto>>(it, TypeToken.getParameterized(RootResponseDto::class.java,
      StatEventsBaseResponseDto::class.java).type).response

  private fun parseAddVKIDAnonymouslyResponse(it: JsonReader): StatEventsBaseResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<StatEventsBaseResponseDto>>(it, TypeToken.getParameterized(RootResponseDto::class.java,
      StatEventsBaseResponseDto::class.java).type).response

  /**
   * Parses the redirect reply with the same wrapper type as the event-batch calls.
   */
  private fun parseAddVKIDRedirectResponse(it: JsonReader): StatEventsBaseResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<StatEventsBaseResponseDto>>(it, TypeToken.getParameterized(RootResponseDto::class.java,
      StatEventsBaseResponseDto::class.java).type).response
}
