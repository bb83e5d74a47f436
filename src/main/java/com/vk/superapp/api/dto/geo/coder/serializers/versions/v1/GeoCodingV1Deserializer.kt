/*
 * Gson deserializer that turns a version-1 geocoding response object into GeoCodingResponseV1. The
 * "request" field becomes an Address when it is a primitive and Coordinates when it is an array;
 * otherwise it is null. "results" is mapped into an array of Results by a separate Gson instance.
 */
package com.vk.superapp.api.dto.geo.coder.serializers.versions.v1

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.vk.superapp.api.dto.geo.coder.GeoCodingResponseV1
import com.vk.superapp.api.dto.geo.coder.serializers.GeoCodingDeserializer

import java.lang.reflect.Type

class GeoCodingV1Deserializer : GeoCodingDeserializer<GeoCodingResponseV1> {

    override fun deserialize(
        jsonElement: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): GeoCodingResponseV1 {
        val gson = Gson()
        with(jsonElement.asJsonObject) {
            // A missing "request" key gives null, and so does a JSON null, since it is neither a
            // primitive nor an array.
            val requestV1 = when (val request = get("request")) {
                null -> null
                else -> when {
                    request.isJsonPrimitive -> GeoCodingResponseV1.Request.Address(request.asString)
                    // For example, [55.75, 37.61] becomes Coordinates holding two floats. Any
                    // element that is not numeric makes asFloat throw.
                    request.isJsonArray -> GeoCodingResponseV1.Request.Coordinates(request.asJsonArray.map { it.asFloat })
                    else -> null
                }
            }

            // "results" is required: if the key is absent, get returns null and asJsonArray
            // throws.
            val resultsV1 = gson.fromJson(get("results").asJsonArray, Array<GeoCodingResponseV1.Results>::class.java)
            return GeoCodingResponseV1(requestV1, resultsV1)
        }
    }

}
