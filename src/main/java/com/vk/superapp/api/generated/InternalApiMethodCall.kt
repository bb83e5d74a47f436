/*
 * Builds the parameter map of a generated API call. Each addParam overload checks its value
 * against optional bounds, converts it to the string sent, and stores it in insertion order. Null
 * values are skipped entirely. Bounds default to the full range of the type, so a call made
 * without them accepts any value.
 */
package com.vk.superapp.api.generated

import com.google.gson.stream.JsonReader
import com.vk.api.generated.core.ApiMethodCall
import com.vk.dto.common.id.UserId

/**
 * A built call of the generated API: the method name, the parameters in the order they were added
 * (each as the string sent) and the parser of the response. A value outside the bounds given to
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

    fun addParam(name: String, value: String?, minLength: Int = 0, maxLength: Int = Int.MAX_VALUE) {
        // A null value adds nothing, so an optional parameter is simply left out of the request.
        value ?: return
        // Length is counted in UTF-16 chars. Example: with bounds 1..5, "abcdef" fails with length
        // 6.
        require(value.length in minLength..maxLength) { "$name: length ${value.length} not in $minLength..$maxLength" }
        params[name] = value
    }

    fun addParam(name: String, value: Int, minValue: Int = Int.MIN_VALUE, maxValue: Int = Int.MAX_VALUE) {
        // Example: with bounds 1..100, a value of 0 throws and nothing is stored.
        require(value in minValue..maxValue) { "$name: $value not in $minValue..$maxValue" }
        params[name] = value.toString()
    }

    fun addParam(name: String, value: Long, minValue: Long = Long.MIN_VALUE, maxValue: Long = Long.MAX_VALUE) {
        require(value in minValue..maxValue) { "$name: $value not in $minValue..$maxValue" }
        params[name] = value.toString()
    }

    fun addParam(name: String, value: Float) {
        params[name] = value.toString()
    }

    /**
     * Booleans are sent as 1 or 0, not as true or false.
     */
    fun addParam(name: String, value: Boolean) {
        params[name] = if (value) "1" else "0"
    }

    fun addParam(name: String, value: UserId?, minValue: Long = Long.MIN_VALUE, maxValue: Long = Long.MAX_VALUE) {
        // The id's Long goes through the Long overload, so it is range-checked and sent as a plain
        // number.
        value ?: return
        addParam(name, value.value, minValue, maxValue)
    }

    @JvmName("addStringListParam")
    fun addParam(name: String, value: List<String>) {
        params[name] = value.joinToString(",")
    }

    @JvmName("addIntListParam")
    fun addParam(name: String, value: List<Int>, minValue: Int = Int.MIN_VALUE, maxValue: Int = Int.MAX_VALUE) {
        // The whole list is checked before storing, so one out-of-range entry throws and leaves
        // params as they were.
        value.forEach { require(it in minValue..maxValue) { "$name: $it not in $minValue..$maxValue" } }
        // An empty list is stored as an empty string.
        params[name] = value.joinToString(",")
    }

    @JvmName("addUserIdListParam")
    fun addParam(name: String, value: List<UserId>, minValue: Long = Long.MIN_VALUE, maxValue: Long = Long.MAX_VALUE) {
        // As with the Int list, one bad id rejects the whole list before anything is stored.
        value.forEach { require(it.value in minValue..maxValue) { "$name: $it not in $minValue..$maxValue" } }
        params[name] = value.joinToString(",")
    }
}
