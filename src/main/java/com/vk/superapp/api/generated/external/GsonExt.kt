/*
 * Gson extension helpers shared by the generated services. One turns plain strings into
 * JsonPrimitive values, and two unwrap the RootResponseDto envelope for a reified type T. The list
 * variant nests List<T> inside the envelope type before parsing.
 */
package com.vk.superapp.api.generated.external

import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.superapp.api.generated.RootResponseDto

internal fun Gson.mapToJsonPrimitive(strings: List<String>): List<JsonPrimitive> =
    strings.map {
        // For the string a, toJson yields the quoted JSON text "a", which fromJson reads back as a
        // string primitive.
        val text = toJson(it)
        fromJson(text, JsonPrimitive::class.java)
    }

/**
 * T::class.java is the raw class, so any type arguments of T itself are lost.
 */
internal inline fun <reified T> Gson.parse(reader: JsonReader): T {
    val rootType = TypeToken.getParameterized(
        RootResponseDto::class.java,
        T::class.java,
    ).type
    val root = fromJson<RootResponseDto<T>>(reader, rootType)
    return root.response
}

internal inline fun <reified T> Gson.parseList(reader: JsonReader): List<T> {
    // For parseList<Foo>, this builds List<Foo>, then RootResponseDto<List<Foo>> below.
    val listType = TypeToken.getParameterized(
        List::class.java,
        T::class.java,
    ).type
    val rootType = TypeToken.getParameterized(
        RootResponseDto::class.java,
        listType,
    ).type
    val root = fromJson<RootResponseDto<List<T>>>(reader, rootType)
    return root.response
}
