/*
 * Gson helpers for API responses: parse and parseList wrap the requested type in RootResponseDto,
 * deserialize the reader into it and return only its response field; mapToJsonPrimitive turns
 * strings into JsonPrimitive values.
 */
package com.vk.common.api.generated

import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader

fun Gson.mapToJsonPrimitive(strings: List<String>): kotlin.collections.List<JsonPrimitive> {
    // Each string is written as a JSON string literal and read back, giving a string-valued
    // primitive.
    return strings.map { fromJson(toJson(it), JsonPrimitive::class.java) }
}

inline fun <reified T: Any> Gson.parse(reader: JsonReader): T {
    // Reified T keeps the element class at runtime, e.g. T = GroupsGetByIdObjectResponseDto yields
    // RootResponseDto<GroupsGetByIdObjectResponseDto>.
    val tokenType = TypeToken.getParameterized(RootResponseDto::class.java, T::class.java).type
    val fromJson = fromJson<RootResponseDto<T>>(reader, tokenType)
    return fromJson.response
}

inline fun <reified T: Any> Gson.parseList(reader: JsonReader): List<T> {
    val itemClass = T::class.java
    val listType = TypeToken.getParameterized(List::class.java, itemClass)
    // The nested parameterization gives RootResponseDto<List<T>>, so Gson builds typed items
    // instead of generic maps.
    val tokenType = TypeToken.getParameterized(RootResponseDto::class.java, listType.type).type
    val fromJson = fromJson<RootResponseDto<List<T>>>(reader, tokenType)
    return fromJson.response
}
