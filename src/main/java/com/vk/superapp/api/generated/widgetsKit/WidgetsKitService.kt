/*
 * Builds the API call that sends a widget callback event, attaching the widget, peer and payload
 * parameters and a parser that unwraps the JSON envelope.
 */
package com.vk.superapp.api.generated.widgetsKit

import com.google.gson.reflect.TypeToken
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

public interface WidgetsKitService {
  public fun widgetsKitSendCallbackEvent(
    widgetId: Int,
    peerId: String,
    payload: String,
  ): ApiMethodCall<BaseOkResponseDto> {
     return InternalApiMethodCall<BaseOkResponseDto>("widgetsKit.sendCallbackEvent") {
      // Gson loses generic arguments at runtime, so the type RootResponseDto<BaseOkResponseDto> is
      // built explicitly for deserialization.
      val type =
          TypeToken.getParameterized(RootResponseDto::class.java,
          BaseOkResponseDto::class.java).type
      val genericResponse = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
          type)
      genericResponse.response
    }.apply {
      // Parameters are added after the call is constructed; these keys are the wire names the
      // method expects.
      addParam("widget_id", widgetId)
      addParam("peer_id", peerId)
      addParam("payload", payload)
    }
  }
}
