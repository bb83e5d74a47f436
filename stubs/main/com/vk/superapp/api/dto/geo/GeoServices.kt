// Stand-in for SuperappKit's geo services config (not served): the key and address of the geo
// service, its method versions, and the Gson that reads its answers.
package com.vk.superapp.api.dto.geo

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.vk.superapp.api.dto.geo.coder.GeoCodingResponseV1
import com.vk.superapp.api.dto.geo.coder.serializers.versions.v1.GeoCodingV1Deserializer

object GeoServicesConfig {
    @Volatile
    var apiKey: String = ""
}

object GeoServicesEndpointer {
    @Volatile
    var baseUrl: String = "https://geo.example"

    fun getUrlFor(version: GeoServicesMethodVersion) = baseUrl + version.path
}

sealed class GeoServicesMethodVersion(val path: String) {
    sealed class DirectGeoCodingVersion(path: String) : GeoServicesMethodVersion(path) {
        object V1 : DirectGeoCodingVersion("/v1/search")
    }

    sealed class ReverseGeoCodingVersion(path: String) : GeoServicesMethodVersion(path) {
        class V1(val requestType: RequestEndpoint) : ReverseGeoCodingVersion("/v1/reverse") {
            sealed class RequestEndpoint {
                object Exact : RequestEndpoint()
                class Overall(val width: Int) : RequestEndpoint()
            }
        }
    }

    sealed class DirectionsVersion(path: String) : GeoServicesMethodVersion(path) {
        object V1 : DirectionsVersion("/v1/route")
    }

    sealed class ReachabilityMatrixVersion(path: String) : GeoServicesMethodVersion(path) {
        object V1 : ReachabilityMatrixVersion("/v1/matrix")
    }
}

object GeoServicesUtil {
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(GeoCodingResponseV1::class.java, GeoCodingV1Deserializer())
        .create()
}
