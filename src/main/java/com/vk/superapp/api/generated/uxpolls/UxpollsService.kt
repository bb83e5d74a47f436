/*
 * Builds request descriptions for the uxpolls remote methods and turns their JSON replies into
 * typed results. Each public method creates an InternalApiMethodCall with the remote method name
 * and a matching private parser. It then adds required parameters unconditionally and optional
 * ones only when they are non-null. Each parser reads the whole reply as a RootResponseDto
 * wrapping the expected type and returns its response field. No method here performs the request;
 * callers get back an ApiMethodCall that carries the name, the parameters and the parser.
 */
package com.vk.superapp.api.generated.uxpolls

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseBoolIntDto
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.uxpolls.dto.UxpollsAnswerDto
import com.vk.api.generated.uxpolls.dto.UxpollsGetResponseDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

/**
 * The public methods have default bodies, so any implementer inherits the full request building
 * and parsing without overriding anything.
 */
public interface UxpollsService {
  /**
   * Each Restrictions object holds numeric bounds for one remote method. The literals passed to
   * addParam below have the same values, so a bound has to be changed in both places.
   */
  public object UxpollsAnswerRestrictions {
    public const val EXT_USER_ID_MIN: Long = 0

  }

  public object UxpollsGetRestrictions {
    public const val EXT_USER_ID_MIN: Long = 0

  }

  public object UxpollsGetByIdRestrictions {
    public const val EXT_USER_ID_MIN: Long = 0

  }

  public object UxpollsHideRestrictions {
    public const val EXT_USER_ID_MIN: Long = 0

  }

  /**
   * This is the only method with an upper bound. A poll id is accepted from 0 through 100000
   * inclusive, which matches the literals in uxpollsInteract.
   */
  public object UxpollsInteractRestrictions {
    public const val EXT_USER_ID_MIN: Long = 0

    public const val POLL_ID_MIN: Long = 0

    public const val POLL_ID_MAX: Long = 100000
  }

  public object UxpollsNotifiedRestrictions {
    public const val EXT_USER_ID_MIN: Long = 0

  }

  public object UxpollsViewRestrictions {
    public const val EXT_USER_ID_MIN: Long = 0

  }

  /**
   * The reply is parsed as BaseBoolIntDto rather than BaseOkResponseDto. Every other method with a
   * single poll id uses BaseOkResponseDto.
   */
  public fun uxpollsAnswer(
    extUserId: Long,
    pollId: Int,
    trigger: String,
    answers: List<UxpollsAnswerDto>,
    userPlatform: String? = null,
    userAge: Int? = null,
    userSex: Int? = null,
    userRegistrationDate: Int? = null,
    userCountryIso2: String? = null,
  ): ApiMethodCall<BaseBoolIntDto> = InternalApiMethodCall(
            method = "uxpolls.answer",
            parser = ::parseAnswerResponse,
        ).apply {
      // The trailing 0L is the same value as EXT_USER_ID_MIN, which keeps the user id at zero or
      // above.
      addParam("ext_user_id", extUserId, 0L)
      addParam("poll_id", pollId)
      addParam("trigger", trigger)
      // The answers are sent as one JSON text built with the shared Gson instance, not as a list.
      // For example, two answers become a single string parameter holding a JSON array of two
      // objects.
      addParam("answers", GsonHolder.gson.toJson(answers))
      // The optional demographic fields use let, so a null value adds no parameter at all instead
      // of an empty or "null" value.
      userPlatform?.let { addParam("user_platform", it) }
      userAge?.let { addParam("user_age", it) }
      userSex?.let { addParam("user_sex", it) }
      userRegistrationDate?.let { addParam("user_registration_date", it) }
      userCountryIso2?.let { addParam("user_country_iso2", it) }
    }

  /**
   * This method takes both userLocale and the demographic fields, and it selects polls by project
   * and triggers instead of by id.
   */
  public fun uxpollsGet(
    extUserId: Long,
    project: String,
    triggers: List<String>,
    userPlatform: String? = null,
    userLocale: String? = null,
    userAge: Int? = null,
    userSex: Int? = null,
    userRegistrationDate: Int? = null,
    userCountryIso2: String? = null,
  ): ApiMethodCall<UxpollsGetResponseDto> = InternalApiMethodCall(
            method = "uxpolls.get",
            parser = ::parseGetResponse,
        ).apply {
      addParam("ext_user_id", extUserId, 0L)
      addParam("project", project)
      // Unlike answers, the trigger list is passed as a List. How it is encoded depends on the
      // addParam overload that takes lists.
      addParam("triggers", triggers)
      userPlatform?.let { addParam("user_platform", it) }
      userLocale?.let { addParam("user_locale", it) }
      userAge?.let { addParam("user_age", it) }
      userSex?.let { addParam("user_sex", it) }
      userRegistrationDate?.let { addParam("user_registration_date", it) }
      userCountryIso2?.let { addParam("user_country_iso2", it) }
    }

  /**
   * It returns the same UxpollsGetResponseDto type as uxpollsGet. The poll ids are passed as a
   * list, and only the locale is optional.
   */
  public fun uxpollsGetById(
    extUserId: Long,
    pollIds: List<Int>,
    project: String,
    userLocale: String? = null,
  ): ApiMethodCall<UxpollsGetResponseDto> = InternalApiMethodCall(
            method = "uxpolls.getById",
            parser = ::parseGetByIdResponse,
        ).apply {
      addParam("ext_user_id", extUserId, 0L)
      addParam("poll_ids", pollIds)
      addParam("project", project)
      userLocale?.let { addParam("user_locale", it) }
    }

  /**
   * It takes the same parameter set as uxpollsView. Only the method name and the parser differ.
   */
  public fun uxpollsHide(
    extUserId: Long,
    pollId: Int,
    trigger: String,
    userPlatform: String? = null,
    userAge: Int? = null,
    userSex: Int? = null,
    userRegistrationDate: Int? = null,
    userCountryIso2: String? = null,
  ): ApiMethodCall<BaseOkResponseDto> = InternalApiMethodCall(
            method = "uxpolls.hide",
            parser = ::parseHideResponse,
        ).apply {
      addParam("ext_user_id", extUserId, 0L)
      addParam("poll_id", pollId)
      addParam("trigger", trigger)
      userPlatform?.let { addParam("user_platform", it) }
      userAge?.let { addParam("user_age", it) }
      userSex?.let { addParam("user_sex", it) }
      userRegistrationDate?.let { addParam("user_registration_date", it) }
      userCountryIso2?.let { addParam("user_country_iso2", it) }
    }

  /**
   * This is the only method where project and pollId are optional, so an event can be reported
   * with a trigger and no specific poll.
   */
  public fun uxpollsInteract(
    extUserId: Long,
    trigger: String,
    event: String,
    project: String? = null,
    pollId: Int? = null,
    userPlatform: String? = null,
    userAge: Int? = null,
    userSex: Int? = null,
    userRegistrationDate: Int? = null,
    userCountryIso2: String? = null,
  ): ApiMethodCall<BaseOkResponseDto> = InternalApiMethodCall(
            method = "uxpolls.interact",
            parser = ::parseInteractResponse,
        ).apply {
      addParam("ext_user_id", extUserId, 0L)
      addParam("trigger", trigger)
      addParam("event", event)
      project?.let { addParam("project", it) }
      // This is the only call here that passes both a minimum and a maximum. For example, pollId
      // 100000 is within range and 100001 is outside it.
      pollId?.let { addParam("poll_id", it, 0, 100000) }
      userPlatform?.let { addParam("user_platform", it) }
      userAge?.let { addParam("user_age", it) }
      userSex?.let { addParam("user_sex", it) }
      userRegistrationDate?.let { addParam("user_registration_date", it) }
      userCountryIso2?.let { addParam("user_country_iso2", it) }
    }

  /**
   * It takes no optional fields: only the user id, with its 0L minimum, and the poll id are sent.
   */
  public fun uxpollsNotified(extUserId: Long, pollId: Int): ApiMethodCall<BaseOkResponseDto> =
        InternalApiMethodCall(
            method = "uxpolls.notified",
            parser = ::parseNotifiedResponse,
        ).apply {
      addParam("ext_user_id", extUserId, 0L)
      addParam("poll_id", pollId)
    }

  public fun uxpollsView(
    extUserId: Long,
    pollId: Int,
    trigger: String,
    userPlatform: String? = null,
    userAge: Int? = null,
    userSex: Int? = null,
    userRegistrationDate: Int? = null,
    userCountryIso2: String? = null,
  ): ApiMethodCall<BaseOkResponseDto> = InternalApiMethodCall(
            method = "uxpolls.view",
            parser = ::parseViewResponse,
        ).apply {
      addParam("ext_user_id", extUserId, 0L)
      addParam("poll_id", pollId)
      addParam("trigger", trigger)
      userPlatform?.let { addParam("user_platform", it) }
      userAge?.let { addParam("user_age", it) }
      userSex?.let { addParam("user_sex", it) }
      userRegistrationDate?.let { addParam("user_registration_date", it) }
      userCountryIso2?.let { addParam("user_country_iso2", it) }
    }

  /**
   * TypeToken.getParameterized builds the runtime type RootResponseDto<BaseBoolIntDto>. Gson needs
   * that type because a plain class literal would lose the generic argument to erasure. The
   * wrapper's response field is returned.
   */
  private fun parseAnswerResponse(it: JsonReader): BaseBoolIntDto {
        val typeToken =
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseBoolIntDto::class.java).type
        return GsonHolder.gson.fromJson<RootResponseDto<BaseBoolIntDto>>(it, typeToken)
      .response
  }

  /**
   * It unwraps RootResponseDto<UxpollsGetResponseDto> in the same way as parseAnswerResponse.
   */
  private fun parseGetResponse(it: JsonReader): UxpollsGetResponseDto {
        val typeToken =
                TypeToken.getParameterized(RootResponseDto::class.java,
                UxpollsGetResponseDto::class.java).type
        return GsonHolder.gson.fromJson<RootResponseDto<UxpollsGetResponseDto>>(it, typeToken)
      .response
  }

  /**
   * Its body is identical to parseGetResponse. It is kept separate so that each method keeps its
   * own parser reference.
   */
  private fun parseGetByIdResponse(it: JsonReader): UxpollsGetResponseDto {
        val typeToken =
                TypeToken.getParameterized(RootResponseDto::class.java,
                UxpollsGetResponseDto::class.java).type
        return GsonHolder.gson.fromJson<RootResponseDto<UxpollsGetResponseDto>>(it, typeToken)
      .response
  }

  /**
   * It unwraps a BaseOkResponseDto. The interact, notified and view parsers below do the same.
   */
  private fun parseHideResponse(it: JsonReader): BaseOkResponseDto {
        val typeToken =
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type
        return GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it, typeToken)
      .response
  }

  private fun parseInteractResponse(it: JsonReader): BaseOkResponseDto {
        val typeToken =
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type
        return GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it, typeToken)
      .response
  }

  private fun parseNotifiedResponse(it: JsonReader): BaseOkResponseDto {
        val typeToken =
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type
        return GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it, typeToken)
      .response
  }

  /**
   * This is the last of the parsers that return BaseOkResponseDto. The type token is rebuilt on
   * every call rather than cached.
   */
  private fun parseViewResponse(it: JsonReader): BaseOkResponseDto {
        val typeToken =
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type
        return GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it, typeToken)
      .response
  }
}
