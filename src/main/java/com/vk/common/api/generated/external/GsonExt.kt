/*
 * Gson helpers for the external API package that unwrap responses through the shared
 * RootResponseDto type. parse reads one object and parseList reads a list of T, each returning
 * only the response field; mapToJsonPrimitive converts strings to JsonPrimitive.
 */
package com.vk.common.api.generated.external

import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.common.api.generated.RootResponseDto

fun Gson.mapToJsonPrimitive(strings: List<String>): kotlin.collections.List<JsonPrimitive> {
    // Round-trips every string through toJson and fromJson, so each result is a JSON string
    // primitive.
    return strings.map { fromJson(toJson(it), JsonPrimitive::class.java) }
}

inline fun <reified T: Any> Gson.parse(reader: JsonReader): T {
    // Uses reified T to build the full generic type, since a plain class token would lose the type
    // argument.
    val tokenType = TypeToken.getParameterized(RootResponseDto::class.java, T::class.java).type
    val fromJson = fromJson<RootResponseDto<T>>(reader, tokenType)
    return fromJson.response
}

inline fun <reified T: Any> Gson.parseList(reader: JsonReader): List<T> {
    val itemClass = T::class.java
    val listType = TypeToken.getParameterized(List::class.java, itemClass)
    // The list type goes inside the root wrapper, so the response field is read as a List of T
    // items.
    val tokenType = TypeToken.getParameterized(RootResponseDto::class.java, listType.type).type
    val fromJson = fromJson<RootResponseDto<List<T>>>(reader, tokenType)
    return fromJson.response
}
