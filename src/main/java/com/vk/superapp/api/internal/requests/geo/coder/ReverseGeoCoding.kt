/*
 * Sends a reverse geocoding request as an API command and parses the JSON reply into
 * GeoCodingResponseV1. onExecute builds a GET URL on the versioned endpoint with the configured
 * key, limit, language and format=json. It adds a width only for a V1 version whose request type
 * is Overall, and adds the query and fields only when they are non-empty.
 */
package com.vk.superapp.api.internal.requests.geo.coder

import android.net.Uri
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.ApiCommand
import com.vk.superapp.api.dto.geo.GeoServicesConfig
import com.vk.superapp.api.dto.geo.GeoServicesEndpointer
import com.vk.superapp.api.dto.geo.GeoServicesMethodVersion
import com.vk.superapp.api.dto.geo.GeoServicesMethodVersion.ReverseGeoCodingVersion
import com.vk.superapp.api.dto.geo.GeoServicesMethodVersion.ReverseGeoCodingVersion.V1.RequestEndpoint
import com.vk.superapp.api.dto.geo.GeoServicesUtil
import com.vk.superapp.api.dto.geo.coder.GeoCoderExtra
import com.vk.superapp.api.dto.geo.coder.GeoCodingResponse
import com.vk.superapp.api.dto.geo.coder.GeoCodingResponseV1
import com.vk.superapp.api.internal.requests.common.CustomApiRequest

internal class ReverseGeoCoding(
    private val version: GeoServicesMethodVersion.ReverseGeoCodingVersion,
    private val query: String,
    private val coderExtra: GeoCoderExtra
) : ApiCommand<GeoCodingResponse>() {

    override fun onExecute(manager: VKApiManager): GeoCodingResponse {
        val urlWithParams = Uri.parse(GeoServicesEndpointer.getUrlFor(version)).buildUpon().also {
            it.appendQueryParameter("api_key", GeoServicesConfig.apiKey)
            it.appendQueryParameter("limit", coderExtra.limit.toString())
            it.appendQueryParameter("lang", coderExtra.lang)
            it.appendQueryParameter("format", "json")

            // Binding version to v lets the is-check smart-cast it to V1. For example, a V1 whose
            // request type is Overall with width 500 adds width=500, while every other version or
            // request type adds nothing.
            when (val v = version) {
                is ReverseGeoCodingVersion.V1 ->
                    if (v.requestType is RequestEndpoint.Overall) {
                        it.appendQueryParameter("width", (v.requestType as RequestEndpoint.Overall).width.toString())
                    }
                else -> {}
            }

            // Here the query is sent exactly as given, with no character filtering; Uri.Builder
            // percent-encodes it.
            if (query.isNotEmpty()) {
                it.appendQueryParameter("q", query)
            }

            if (coderExtra.fields.isNotEmpty()) {
                it.appendQueryParameter(
                    "fields",
                    coderExtra.fields.joinToString(separator = ",") { field -> field.value }
                )
            }
        }.toString()

        val request = CustomApiRequest.Builder.fromUrl(urlWithParams)
            .withMethod(CustomApiRequest.RequestMethod.GET)
            .build()

        // body!! throws NullPointerException when the response has no body.
        val response = request.toResponse().body!!.string()

        return GeoServicesUtil.gson.fromJson(response, GeoCodingResponseV1::class.java)
    }
}
