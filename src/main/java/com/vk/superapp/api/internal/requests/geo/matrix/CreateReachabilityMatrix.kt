/*
 * Requests a reachability matrix as an API command, following the same steps as the directions
 * request. The caller's ReachabilityMatrixRequest is copied with the configured API key in its
 * params and serialized to JSON. The JSON is sent as the json parameter of a GET URL on the
 * versioned endpoint together with api_key, and the reply body is parsed as
 * ReachabilityMatrixResponse.
 */
package com.vk.superapp.api.internal.requests.geo.matrix

import android.net.Uri
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.ApiCommand
import com.vk.superapp.api.dto.geo.GeoServicesConfig
import com.vk.superapp.api.dto.geo.GeoServicesEndpointer
import com.vk.superapp.api.dto.geo.GeoServicesMethodVersion
import com.vk.superapp.api.dto.geo.GeoServicesUtil
import com.vk.superapp.api.dto.geo.matrix.ReachabilityMatrixRequest
import com.vk.superapp.api.dto.geo.matrix.ReachabilityMatrixResponse
import com.vk.superapp.api.internal.requests.common.CustomApiRequest

internal class CreateReachabilityMatrix(
    private val reachabilityMatrixRequest: ReachabilityMatrixRequest,
    private val version: GeoServicesMethodVersion.ReachabilityMatrixVersion
) : ApiCommand<ReachabilityMatrixResponse>() {

    override fun onExecute(manager: VKApiManager): ReachabilityMatrixResponse {
        val matrixRequest = reachabilityMatrixRequest.let { request ->
            val updatedParams = request.params.copy(apiKey = GeoServicesConfig.apiKey)
            request.copy(params = updatedParams)
        }

        val json = GeoServicesUtil.gson.toJson(matrixRequest)

        // The key is sent twice, once inside the JSON through params and once as its own api_key
        // parameter. Both come from the same copy, so they always match.
        val urlWithParams = Uri.parse(GeoServicesEndpointer.getUrlFor(version)).buildUpon().also {
            it.appendQueryParameter("api_key", matrixRequest.params.apiKey)
            it.appendQueryParameter("json", json)
        }.toString()

        val request = CustomApiRequest.Builder.fromUrl(urlWithParams)
            .withMethod(CustomApiRequest.RequestMethod.GET)
            .build()

        val response = request.toResponse().body!!.string()

        return GeoServicesUtil.gson.fromJson(response, ReachabilityMatrixResponse::class.java)
    }
}
