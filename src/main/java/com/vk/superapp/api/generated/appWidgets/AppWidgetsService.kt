/*
 * Builds the appWidgets.getWidgetPreview request for a community widget and decodes its reply. The
 * public method pairs the method name with a reference to the private parser in an
 * InternalApiMethodCall. It attaches all four parameters with their bounds and returns the call
 * without running it. The parser later unwraps the response envelope through Gson. The nested
 * object exposes the same bounds as constants.
 */
package com.vk.superapp.api.generated.appWidgets

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.appWidgets.dto.AppWidgetsGetWidgetPreviewResponseDto
import com.vk.api.generated.appWidgets.dto.AppWidgetsGetWidgetPreviewTypeDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.dto.common.id.UserId
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

/**
 * AppWidgetsService
 */
public interface AppWidgetsService {
    /**
     * Returns a widget preview.
     *
     * @param groupId - community id
     * @param appId - application id
     * @param code - widget code
     * @param type - widget type
     */
    public fun appWidgetsGetWidgetPreview(
        groupId: UserId,
        appId: Int,
        code: String,
        type: AppWidgetsGetWidgetPreviewTypeDto
    ): ApiMethodCall<AppWidgetsGetWidgetPreviewResponseDto> {
        val apiCall =
            InternalApiMethodCall("appWidgets.getWidgetPreview", ::parseAppWidgetsWidgetPreviewResponse)
        // Group id gets a lower bound of 1 and app id a lower bound of 0. These literals repeat
        // GROUP_ID_MIN and APP_ID_MIN below, so a change to a bound must be made in both places.
        apiCall.addParam("group_id", groupId, minValue = 1L)
        apiCall.addParam("app_id", appId, minValue = 0)
        apiCall.addParam("code", code, maxLength = 100000)
        // The enum is sent as its value field, not as its Kotlin name.
        apiCall.addParam("type", type.value)
        return apiCall
    }

    private fun parseAppWidgetsWidgetPreviewResponse(json: JsonReader):
            AppWidgetsGetWidgetPreviewResponseDto {
        val result = GsonHolder.gson.fromJson<RootResponseDto<AppWidgetsGetWidgetPreviewResponseDto>>(
            json,
            TypeToken.getParameterized(
                RootResponseDto::class.java,
                AppWidgetsGetWidgetPreviewResponseDto::class.java
            ).type
        )
        return result.response
    }

    /**
     * Holds the same numbers passed as minValue and maxLength above, so callers can check
     * arguments before building the call.
     */
    public object AppWidgetsGetWidgetPreviewRestrictions {
        public const val APP_ID_MIN: Long = 0L

        public const val CODE_MAX_LENGTH: Int = 100000

        public const val GROUP_ID_MIN: Long = 1L
    }
}
