/*
 * Builds the "fave.addApp" and "fave.removeApp" calls, which take the same parameters and both
 * answer with a BaseOkResponseDto. Each method adds its parameters to an InternalApiMethodCall and
 * returns it unexecuted, with a private parser attached. Each parser unwraps the RootResponseDto
 * envelope using the shared Gson instance. The nested restriction objects record 0 as the minimum
 * app id for each method.
 */
package com.vk.superapp.api.generated.fave

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

interface FaveService {
    fun faveAddApp(
        appId: Int,
        ref: String? = null,
        trackCode: String? = null,
    ): ApiMethodCall<BaseOkResponseDto> {
        val call = InternalApiMethodCall("fave.addApp", ::parseAddAppResponse)
        // app_id is always sent; the 0 passed here equals APP_ID_MIN in FaveAddAppRestrictions.
        call.addParam("app_id", appId, 0)
        // ref and track_code are left out entirely when null rather than sent empty.
        ref?.let { call.addParam("ref", it) }
        trackCode?.let { call.addParam("track_code", it) }
        return call
    }

    fun faveRemoveApp(
        appId: Int,
        ref: String? = null,
        trackCode: String? = null,
    ): ApiMethodCall<BaseOkResponseDto> {
        val call = InternalApiMethodCall("fave.removeApp", ::parseRemoveAppResponse)
        // The 0 here matches APP_ID_MIN in FaveRemoveAppRestrictions.
        call.addParam("app_id", appId, 0)
        ref?.let { call.addParam("ref", it) }
        trackCode?.let { call.addParam("track_code", it) }
        return call
    }

    private fun parseAddAppResponse(it: JsonReader): BaseOkResponseDto {
        val gson = GsonHolder.gson
        val rootType = TypeToken.getParameterized(
            RootResponseDto::class.java,
            BaseOkResponseDto::class.java,
        ).type
        val root = gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it, rootType)
        return root.response
    }

    /**
     * This does the same work as parseAddAppResponse; each endpoint keeps its own parser
     * reference.
     */
    private fun parseRemoveAppResponse(it: JsonReader): BaseOkResponseDto {
        val gson = GsonHolder.gson
        val rootType = TypeToken.getParameterized(
            RootResponseDto::class.java,
            BaseOkResponseDto::class.java,
        ).type
        val root = gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it, rootType)
        return root.response
    }

    object FaveAddAppRestrictions {
        /**
         * Declared as Long, while appId is an Int.
         */
        const val APP_ID_MIN = 0L
    }

    object FaveRemoveAppRestrictions {
        const val APP_ID_MIN = 0L
    }
}
