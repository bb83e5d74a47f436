/*
 * Collects a generated API call's parameters as strings, keeping the order they were added,
 * alongside the parser for the reply.
 */
package com.vk.common.api.generated

import com.google.gson.stream.JsonReader
import com.vk.api.generated.core.ApiMethodCall
import com.vk.dto.common.id.UserId

/**
 * A built call of the generated API: the method name, the parameters in the order they were added
 * (each as the string sent) and the parser of the response. An id below the bound given to
 * addParam is refused with IllegalArgumentException.
 */
open class InternalApiMethodCall<T>(
    val method: String,
    val parser: (JsonReader) -> T,
) : ApiMethodCall<T> {

    /**
     * A repeated name replaces the earlier value but keeps its first position in the order.
     */
    val params = LinkedHashMap<String, String>()

    @JvmName("addStringListParam")
    fun addParam(name: String, value: List<String>) {
        // An empty list is stored as an empty string.
        params[name] = value.joinToString(",")
    }

    @JvmName("addUserIdListParam")
    fun addParam(name: String, value: List<UserId>, minValue: Long) {
        // Every id is checked before anything is stored, so a failing list leaves params
        // unchanged.
        value.forEach { require(it.value >= minValue) { "$name: $it below $minValue" } }
        params[name] = value.joinToString(",")
    }
}
