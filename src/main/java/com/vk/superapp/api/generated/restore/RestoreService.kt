/*
 * Builds two restore API calls keyed by a notify code. Each public method creates an
 * InternalApiMethodCall from a method name and a parser, then adds its parameters. The parsers
 * read the JSON into a RootResponseDto wrapper through GsonHolder.gson and return only its
 * response field. The nested objects hold the lower bounds for the parameters as Long constants.
 */
package com.vk.superapp.api.generated.restore

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.restore.dto.RestoreConfirmInstantAuthByNotifyIsConfirmedDto
import com.vk.api.generated.restore.dto.RestoreGetInstantAuthByNotifyInfoResponseDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

interface RestoreService {
    /**
     * Confirm or reject instant auth via notification.
     *
     * @param code notify-code
     * @param isConfirmed confirm parameter
     */
    fun restoreConfirmInstantAuthByNotify(
        code: Int,
        isConfirmed: RestoreConfirmInstantAuthByNotifyIsConfirmedDto? = null,
    ): ApiMethodCall<Int> = InternalApiMethodCall<Int>(
        "restore.confirmInstantAuthByNotify",
        ::parseConfirmInstantAuthResponse,
    ).apply {
        // The third argument is 1, the same value as CODE_MIN in
        // RestoreConfirmInstantAuthByNotifyRestrictions.
        addParam("code", code, 1)
        // The parameter is left out when isConfirmed is null, and the DTO's value is sent rather
        // than the DTO itself.
        isConfirmed?.let { addParam("is_confirmed", it.value) }
    }

    /**
     * Info by instant authentication request
     *
     * @param code auth notify-code
     */
    fun restoreGetInstantAuthByNotifyInfo(code: Int): ApiMethodCall<RestoreGetInstantAuthByNotifyInfoResponseDto> =
        InternalApiMethodCall<RestoreGetInstantAuthByNotifyInfoResponseDto>(
            "restore.getInstantAuthByNotifyInfo",
            ::parseInstantAuthInfoResponse,
        ).apply {
            addParam("code", code, 1)
        }

    /**
     * javaObjectType gives java.lang.Integer, because a generic type argument cannot be the
     * primitive int.
     */
    private fun parseConfirmInstantAuthResponse(it: JsonReader): Int = GsonHolder.gson.fromJson<RootResponseDto<Int>>(
        it,
        TypeToken.getParameterized(RootResponseDto::class.java, Int::class.javaObjectType).type,
    ).response

    /**
     * The parameterized type is built at runtime because generics are erased, so Gson knows what
     * type the wrapper's response holds.
     */
    private fun parseInstantAuthInfoResponse(it: JsonReader): RestoreGetInstantAuthByNotifyInfoResponseDto =
        GsonHolder.gson.fromJson<RootResponseDto<RestoreGetInstantAuthByNotifyInfoResponseDto>>(
        it,
        TypeToken.getParameterized(
            RootResponseDto::class.java,
            RestoreGetInstantAuthByNotifyInfoResponseDto::class.java,
        ).type,
    ).response

    object RestoreConfirmInstantAuthByNotifyRestrictions {
        const val CODE_MIN: Long = 1

        const val IS_CONFIRMED_MIN: Long = 0
    }

    object RestoreGetInstantAuthByNotifyInfoRestrictions {
        const val CODE_MIN: Long = 1
    }
}
