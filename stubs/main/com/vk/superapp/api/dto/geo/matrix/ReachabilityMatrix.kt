// Stand-in for SuperappKit's reachability matrix DTOs (not served).
package com.vk.superapp.api.dto.geo.matrix

data class ReachabilityMatrixRequest(val params: Params) {
    data class Params(val apiKey: String? = null)
}

class ReachabilityMatrixResponse
