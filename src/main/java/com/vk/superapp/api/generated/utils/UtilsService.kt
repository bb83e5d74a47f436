package com.vk.superapp.api.generated.utils

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.utils.dto.UtilsGuessUserSexResponseDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

public interface UtilsService {
  /**
   * Builds a "utils.checkUserName" call.
   *
   * @param firstName first name (Optional)
   * @param lastName last name (Optional)
   * @param fullName full name (Optional)
   */
  public
      fun utilsCheckUserName(
    firstName: String? = null,
    lastName: String? = null,
    fullName: String? = null,
  ): ApiMethodCall<BaseOkResponseDto> {
    // The parser is only attached here and runs on the response body; this method builds the call
    // without running it.
    val call = InternalApiMethodCall<BaseOkResponseDto>("utils.checkUserName",
        this::parseCheckUserNameResponse)
    // Null names are left out of the request rather than sent empty. All three may be null, which
    // gives a call with no name parameters.
    if (firstName != null) {
      call.addParam("first_name", firstName)
    }
    if (lastName != null) {
      call.addParam("last_name", lastName)
    }
    if (fullName != null) {
      call.addParam("full_name", fullName)
    }
    return call
  }

  /**
   * Builds a "utils.guessUserSex" call that guesses the user's sex from the given names.
   *
   * @param firstName first name (Optional)
   * @param lastName last name (Optional)
   * @param fullName full name (Optional)
   */
  public
      fun utilsGuessUserSex(
    firstName: String? = null,
    lastName: String? = null,
    fullName: String? = null,
  ): ApiMethodCall<UtilsGuessUserSexResponseDto> {
    val call = InternalApiMethodCall<UtilsGuessUserSexResponseDto>("utils.guessUserSex",
        this::parseGuessUserSexResponse)
    // Same optional-parameter rule as in utilsCheckUserName.
    if (firstName != null) {
      call.addParam("first_name", firstName)
    }
    if (lastName != null) {
      call.addParam("last_name", lastName)
    }
    if (fullName != null) {
      call.addParam("full_name", fullName)
    }
    return call
  }

  /**
   * Generic arguments are erased at runtime, so the wrapper type is built with its element type
   * for Gson. Only the inner response field is returned; the envelope is dropped.
   */
  private fun parseCheckUserNameResponse(it: JsonReader): BaseOkResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
      TypeToken.getParameterized(RootResponseDto::class.java,
      BaseOkResponseDto::class.java).type).response

  /**
   * Same envelope unwrapping as above, with the sex-guess result as the element type.
   */
  private fun parseGuessUserSexResponse(it: JsonReader): UtilsGuessUserSexResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<UtilsGuessUserSexResponseDto>>(it,
      TypeToken.getParameterized(RootResponseDto::class.java,
      UtilsGuessUserSexResponseDto::class.java).type).response
}
