/*
 * Builds the parameterless money.getAuthData API call with a parser that reads the JSON reply via
 * the shared Gson instance as a RootResponseDto envelope and returns its inner response.
 */
package com.vk.superapp.api.generated.money

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.money.dto.MoneyGetAuthDataResponseDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

interface MoneyService {
  fun moneyGetAuthData(): ApiMethodCall<MoneyGetAuthDataResponseDto> =
      InternalApiMethodCall(
        method = "money.getAuthData",
        parser = ::parseMoneyGetAuthDataResponse
      )

  /**
   * getParameterized builds the generic envelope type at runtime, which a plain class literal
   * cannot express.
   */
  private fun parseMoneyGetAuthDataResponse(it: JsonReader): MoneyGetAuthDataResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<MoneyGetAuthDataResponseDto>>(it,
          TypeToken.getParameterized(RootResponseDto::class.java,
              MoneyGetAuthDataResponseDto::class.java).type).response
}
