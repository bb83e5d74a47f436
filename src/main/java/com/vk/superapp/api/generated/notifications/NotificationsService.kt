/*
 * Builds the notifications.hide API call and parses its reply by unwrapping a RootResponseDto
 * envelope into a BaseBoolIntDto through the shared Gson instance.
 */
package com.vk.superapp.api.generated.notifications

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseBoolIntDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.dto.common.id.UserId
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

interface NotificationsService {
  fun notificationsHide(query: String? = null, toId: UserId? = null): ApiMethodCall<BaseBoolIntDto> =
      InternalApiMethodCall<BaseBoolIntDto>(
        method = "notifications.hide",
        parser = ::parseBaseBoolIntResponse
      ).apply {
        // Each parameter is added only when its argument is non-null, so calling with no arguments
        // sends the method without query or to_id.
        if (query != null) {
          addParam("query", query)
        }
        if (toId != null) {
          addParam("to_id", toId)
        }
      }

  private fun parseBaseBoolIntResponse(it: JsonReader): BaseBoolIntDto =
      GsonHolder.gson.fromJson<RootResponseDto<BaseBoolIntDto>>(it,
          TypeToken.getParameterized(RootResponseDto::class.java,
              BaseBoolIntDto::class.java).type).response
}
