/*
 * Builds requests for two remote survey methods: one fetches survey data and one records a
 * decline. Each method pairs its request with a private parser that unwraps the shared response
 * envelope. Each interface method creates an InternalApiMethodCall with the method name and a
 * parser reference, attaches parameters and returns the call without sending it. The parser later
 * runs on the reply's JsonReader. The Restrictions objects expose the same limits that are passed
 * inline to addParam.
 */
package com.vk.superapp.api.generated.survey

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.survey.dto.SurveyGetSurveyDataResponseDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto
import java.lang.reflect.Type

/**
 * Generated service
 */
@Suppress("WRONG_GETTER_RETURN_TYPE")
public interface SurveyService {
  /**
   * For method survey.getSurveyData
   *
   * @param appId Application id
   * @param testMode Test mode
   */
  @Suppress("FunctionName")
  public fun surveyGetSurveyData(
    appId: Int,
    requestId: String? = null,
    preload: Boolean? = null,
    testMode: Boolean? = null,
  ): ApiMethodCall<SurveyGetSurveyDataResponseDto> {
    val call = InternalApiMethodCall(method = "survey.getSurveyData", parser =
        ::parseSurveyGetSurveyDataResponse)
    call.addParam(name = "app_id", value = appId, minValue = 1)
    // Each optional argument is added only when it is non-null, so leaving it at its null default
    // omits the parameter from the request.
    if (requestId != null) {
      // The maxLength of 255 matches REQUEST_ID_MAX_LENGTH below, so change both together.
      call.addParam(name = "request_id", value = requestId, maxLength = 255)
    }
    if (preload != null) {
      call.addParam(name = "preload", value = preload)
    }
    if (testMode != null) {
      call.addParam(name = "test_mode", value = testMode)
    }
    return call
  }

  /**
   * For method survey.storeSurveyDecline
   *
   * @param appId Application id
   */
  @Suppress("FunctionName")
  public fun surveyStoreSurveyDecline(appId: Int): ApiMethodCall<BaseOkResponseDto> {
    val call = InternalApiMethodCall(method = "survey.storeSurveyDecline", parser =
        ::parseSurveyStoreSurveyDeclineResponse)
    call.addParam(name = "app_id", value = appId, minValue = 1)
    return call
  }

  public object SurveyGetSurveyDataRestrictions {
    public const val REQUEST_ID_MAX_LENGTH: Int = 255
    public const val APP_ID_MIN: Long = 1
  }

  public object SurveyStoreSurveyDeclineRestrictions {
    public const val APP_ID_MIN: Long = 1
  }
}

@Suppress("UNCHECKED_CAST", "WRONG_GETTER_RETURN_TYPE")
private fun parseSurveyGetSurveyDataResponse(it: JsonReader): SurveyGetSurveyDataResponseDto {
  // Gson needs the full generic type RootResponseDto<SurveyGetSurveyDataResponseDto> at runtime.
  // With only RootResponseDto::class, the response field would not be read as the DTO.
  val type: Type =
      TypeToken.getParameterized(RootResponseDto::class.java,
      SurveyGetSurveyDataResponseDto::class.java).type
  val gson = GsonHolder.gson
  // Returns only the inner response field and drops the envelope.
  return gson.fromJson<RootResponseDto<SurveyGetSurveyDataResponseDto>>(it, type).response
}

@Suppress("UNCHECKED_CAST", "WRONG_GETTER_RETURN_TYPE")
private fun parseSurveyStoreSurveyDeclineResponse(it: JsonReader): BaseOkResponseDto {
  val type: Type =
      TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type
  val gson = GsonHolder.gson
  return gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it, type).response
}
