package com.vk.superapp.api.generated.ads

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.ads.dto.AdsRetargetingHitDto
import com.vk.api.generated.base.dto.BaseBoolIntDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

/**
 * AdsService
 */
public interface AdsService {
    /**
     * Records a conversion hit.
     *
     * @param pixelCode - Pixel code.
     * @param conversionEvent - Conversion event.
     * @param conversionValue - Conversion value.
     * @param httpRef - URL of a page the user came from.
     */
    public fun adsConversionHit(
        pixelCode: String,
        conversionEvent: String,
        conversionValue: Float? = null,
        httpRef: String? = null,
        appId: Int? = null
    ): ApiMethodCall<BaseBoolIntDto> {
        // The method name must match the server API method exactly, and the parser must match the
        // type this call returns.
        val apiCall = InternalApiMethodCall("ads.conversionHit", ::parseAdsConversionHitResponse)
        apiCall.addParam("pixel_code", pixelCode)
        apiCall.addParam("conversion_event", conversionEvent)
        // Optional parameters are added only when non-null, so an omitted argument leaves the
        // parameter out of the request entirely.
        conversionValue?.let { apiCall.addParam("conversion_value", it) }
        httpRef?.let { apiCall.addParam("http_ref", it) }
        appId?.let { apiCall.addParam("app_id", it) }
        return apiCall
    }

    /**
     * Records a retargeting hit.
     *
     * @param pixelCode - Pixel code.
     * @param event - Event name.
     * @param targetGroupId - Retargeting group ID.
     * @param priceListId - Price list ID.
     * @param productsEvent - Product event type.
     * @param productsParams - Product parameters.
     * @param httpRef - URL of a page the user came from.
     */
    public fun adsRetargetingHit(
        pixelCode: String,
        event: String? = null,
        targetGroupId: Int? = null,
        priceListId: Int? = null,
        productsEvent: String? = null,
        productsParams: String? = null,
        httpRef: String? = null,
        appId: Int? = null
    ): ApiMethodCall<AdsRetargetingHitDto> {
        val apiCall = InternalApiMethodCall("ads.retargetingHit", ::parseAdsRetargetingHitResponse)
        // The pixel code is the only value always sent. Every other parameter below is skipped
        // when null.
        apiCall.addParam("pixel_code", pixelCode)
        event?.let { apiCall.addParam("event", it) }
        targetGroupId?.let { apiCall.addParam("target_group_id", it) }
        priceListId?.let { apiCall.addParam("price_list_id", it) }
        productsEvent?.let { apiCall.addParam("products_event", it) }
        productsParams?.let { apiCall.addParam("products_params", it) }
        httpRef?.let { apiCall.addParam("http_ref", it) }
        appId?.let { apiCall.addParam("app_id", it) }
        return apiCall
    }

    private fun parseAdsConversionHitResponse(json: JsonReader): BaseBoolIntDto {
        // The response arrives wrapped in RootResponseDto. The parameterized type is built at
        // runtime so Gson knows the wrapper's generic field holds BaseBoolIntDto.
        val result = GsonHolder.gson.fromJson<RootResponseDto<BaseBoolIntDto>>(
            json,
            TypeToken.getParameterized(
                RootResponseDto::class.java,
                BaseBoolIntDto::class.java
            ).type
        )
        return result.response
    }

    private fun parseAdsRetargetingHitResponse(json: JsonReader): AdsRetargetingHitDto {
        // Same unwrapping as the conversion hit, with AdsRetargetingHitDto as the inner type.
        val result = GsonHolder.gson.fromJson<RootResponseDto<AdsRetargetingHitDto>>(
            json,
            TypeToken.getParameterized(
                RootResponseDto::class.java,
                AdsRetargetingHitDto::class.java
            ).type
        )
        return result.response
    }
}
