// Stand-in for SuperappKit's directions DTOs (not served).
package com.vk.superapp.api.dto.geo.directions

data class DirectionsRequest(val directionParams: DirectionParams) {
    data class DirectionParams(val apiKey: String? = null)
}

class DirectionsResponse
