package com.vk.superapp.api.generated

import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader

/**
 * Each string is serialized and parsed back, so every element becomes a JSON string primitive;
 * order and size match the input.
 */
fun Gson.mapToJsonPrimitive(strings: List<String>) = strings.map { fromJson(toJson(it), JsonPrimitive::class.java) }

// region Reified gson parsing
// the generated api wraps every payload into RootResponseDto, so the full generic type
// (RootResponseDto<T> or RootResponseDto<List<T>>) is built here once and the unwrapped
// 'response' is returned, e.g. GsonHolder.gson.parse<BaseOkResponseDto>(reader)

inline fun <reified T> Gson.parse(reader: JsonReader): T {
    val type = TypeToken.getParameterized(RootResponseDto::class.java, T::class.java).type
    return fromJson<RootResponseDto<T>>(reader, type).response
}

inline fun <reified T> Gson.parseList(reader: JsonReader): List<T> {
    // T::class.java drops type arguments, so T must be a plain class. The List<T> type is built
    // first so Gson knows the element type of the unwrapped list.
    val listType = TypeToken.getParameterized(List::class.java, T::class.java).type
    val type = TypeToken.getParameterized(RootResponseDto::class.java, listType).type
    return fromJson<RootResponseDto<List<T>>>(reader, type).response
}

// endregion Reified gson parsing
