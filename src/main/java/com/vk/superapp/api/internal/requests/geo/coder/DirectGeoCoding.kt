/*
 * Sends a forward geocoding lookup for free text as an API command. onExecute first removes
 * unwanted characters from the query. It then builds a GET URL on the endpoint for the given
 * version, adding the configured key, limit and language, plus the query and fields when they are
 * non-empty. Finally it parses the response body with the shared Gson into GeoCodingResponseV1.
 */
package com.vk.superapp.api.internal.requests.geo.coder

import android.net.Uri
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.ApiCommand
import com.vk.superapp.api.dto.geo.GeoServicesConfig
import com.vk.superapp.api.dto.geo.GeoServicesEndpointer
import com.vk.superapp.api.dto.geo.GeoServicesMethodVersion
import com.vk.superapp.api.dto.geo.GeoServicesUtil
import com.vk.superapp.api.dto.geo.coder.GeoCoderExtra
import com.vk.superapp.api.dto.geo.coder.GeoCodingResponse
import com.vk.superapp.api.dto.geo.coder.GeoCodingResponseV1
import com.vk.superapp.api.internal.requests.common.CustomApiRequest

internal class DirectGeoCoding(
    private val version: GeoServicesMethodVersion.DirectGeoCodingVersion,
    private val query: String,
    private val coderExtra: GeoCoderExtra
) : ApiCommand<GeoCodingResponse>() {

    // Strips everything except letters, digits, punctuation and separators
    private val regex = Regex("[^\\p{L}\\p{N}\\p{P}\\p{Z}]")

    override fun onExecute(manager: VKApiManager): GeoCodingResponse {
        // This local shadows the property, so every later use of query in this method sees the
        // cleaned text. For example, a query made only of emoji becomes empty, and then no q
        // parameter is sent.
        val query = query.replace(regex, "")
        val urlWithParams = Uri.parse(GeoServicesEndpointer.getUrlFor(version)).buildUpon().also {
            it.appendQueryParameter("api_key", GeoServicesConfig.apiKey)
            it.appendQueryParameter("limit", coderExtra.limit.toString())
            it.appendQueryParameter("lang", coderExtra.lang)

            if (query.isNotEmpty()) {
                it.appendQueryParameter("q", query)
            }

            // The field values are joined with commas into one parameter, and Uri.Builder
            // percent-encodes them like every other value here.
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

        // body!! throws NullPointerException when the response has no body, and Gson throws when
        // the text is not valid JSON.
        val response = request.toResponse().body!!.string()

        return GeoServicesUtil.gson.fromJson(response, GeoCodingResponseV1::class.java)
    }
}
