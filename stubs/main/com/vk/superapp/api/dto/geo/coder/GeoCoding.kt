// Stand-in for SuperappKit's geocoder DTOs (not served).
package com.vk.superapp.api.dto.geo.coder

class GeoCoderExtra(val limit: Int, val lang: String, val fields: List<Field> = emptyList()) {
    class Field(val value: String)
}

interface GeoCodingResponse

class GeoCodingResponseV1(val request: Request?, val results: Array<Results>) : GeoCodingResponse {
    sealed class Request {
        data class Address(val address: String) : Request()
        data class Coordinates(val coordinates: List<Float>) : Request()
    }

    class Results
}
