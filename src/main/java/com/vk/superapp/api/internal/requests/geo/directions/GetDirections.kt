/*
 * Requests a route from the directions service as an API command. onExecute copies the caller's
 * DirectionsRequest with the configured API key placed in its params and serializes that copy to
 * JSON with the shared Gson. It sends the JSON as the json query parameter of a GET to the
 * versioned endpoint, alongside api_key, and parses the reply as DirectionsResponse.
 */
package com.vk.superapp.api.internal.requests.geo.directions

import android.net.Uri
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.ApiCommand
import com.vk.superapp.api.dto.geo.GeoServicesConfig
import com.vk.superapp.api.dto.geo.GeoServicesEndpointer
import com.vk.superapp.api.dto.geo.GeoServicesMethodVersion
import com.vk.superapp.api.dto.geo.GeoServicesUtil
import com.vk.superapp.api.dto.geo.directions.DirectionsRequest
import com.vk.superapp.api.dto.geo.directions.DirectionsResponse
import com.vk.superapp.api.internal.requests.common.CustomApiRequest

internal class GetDirections(
    private val directionsRequest: DirectionsRequest,
    private val version: GeoServicesMethodVersion.DirectionsVersion
) : ApiCommand<DirectionsResponse>() {

    override fun onExecute(manager: VKApiManager): DirectionsResponse {
        // The data-class copy leaves the caller's directionsRequest unchanged, so the key is set
        // afresh on each execution and never written back into the constructor value.
        val updatedRequest = directionsRequest.let { request ->
            val updatedParams = request.directionParams.copy(apiKey = GeoServicesConfig.apiKey)
            request.copy(directionParams = updatedParams)
        }

        val json = GeoServicesUtil.gson.toJson(updatedRequest)
        val urlWithParams = Uri.parse(GeoServicesEndpointer.getUrlFor(version)).buildUpon().also {
            it.appendQueryParameter("api_key", updatedRequest.directionParams.apiKey)
            it.appendQueryParameter("json", json)
        }.toString()

        val request = CustomApiRequest.Builder.fromUrl(urlWithParams)
            .withMethod(CustomApiRequest.RequestMethod.GET)
            .build()

        val response = request.toResponse().body!!.string()

        return GeoServicesUtil.gson.fromJson(response, DirectionsResponse::class.java)
    }
}
