package com.vk.stat.sak.scheme

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * @param name Name of json object key
 * @return Value associated with the name as boolean type
 * If name is not found in json than NullPointerException is thrown
 */
fun JsonObject.getBoolean(name: String): Boolean = this[name].asBoolean

/**
 * @param name Name of json object key
 * @return Value associated with the name as boolean type
 * If name is not found in json than null returns
 */
fun JsonObject.optBoolean(name: String): Boolean? = get(name)?.takeIf { !it.isJsonNull }?.asBoolean

/**
 * @param name Name of json object key
 * @return Value associated with the name as byte type
 * If name is not found in json than NullPointerException is thrown
 */
fun JsonObject.getByte(name: String): Byte = this[name].asByte

/**
 * @param name Name of json object key
 * @return Value associated with the name as byte type
 * If name is not found in json than null returns
 */
fun JsonObject.optByte(name: String): Byte? = get(name)?.takeIf { !it.isJsonNull }?.asByte

/**
 * Wraps [JsonElement.getAsCharacter]
 */
val JsonElement.asChar get() = asCharacter

/**
 * @param name Name of json object key
 * @return Value associated with the name as char type
 * If name is not found in json than NullPointerException is thrown
 */
fun JsonObject.getChar(name: String): Char = get(name).asChar

/**
 * @param name Name of json object key
 * @return Value associated with the name as char type
 * If name is not found in json than null returns
 */
fun JsonObject.optChar(name: String): Char? = get(name)?.takeIf { !it.isJsonNull }?.asChar

/**
 * @param name Name of json object key
 * @return Value associated with the name as double type
 * If name is not found in json than NullPointerException is thrown
 */
fun JsonObject.getDouble(name: String): Double = this[name].asDouble

/**
 * @param name Name of json object key
 * @return Value associated with the name as double type
 * If name is not found in json than null returns
 */
fun JsonObject.optDouble(name: String): Double? = get(name)?.takeIf { !it.isJsonNull }?.asDouble

/**
 * @param name Name of json object key
 * @return Value associated with the name as float type
 * If name is not found in json than NullPointerException is thrown
 */
fun JsonObject.getFloat(name: String): Float = this[name].asFloat

/**
 * @param name Name of json object key
 * @return Value associated with the name as float type
 * If name is not found in json than null returns
 */
fun JsonObject.optFloat(name: String): Float? = get(name)?.takeIf { !it.isJsonNull }?.asFloat

/**
 * @param name Name of json object key
 * @return Value associated with the name as int type
 * If name is not found in json than NullPointerException is thrown
 */
fun JsonObject.getInt(name: String): Int = this[name].asInt

/**
 * @param name Name of json object key
 * @return Value associated with the name as int type
 * If name is not found in json than null returns
 */
fun JsonObject.optInt(name: String): Int? = get(name)?.takeIf { !it.isJsonNull }?.asInt

/**
 * @param name Name of json object key
 * @return Value associated with the name as long type
 * If name is not found in json than NullPointerException is thrown
 */
fun JsonObject.getLong(name: String): Long = this[name].asLong

/**
 * @param name Name of json object key
 * @return Value associated with the name as long type
 * If name is not found in json than null returns
 */
fun JsonObject.optLong(name: String): Long? = get(name)?.takeIf { !it.isJsonNull }?.asLong

/**
 * @param name Name of json object key
 * @return Value associated with the name as short type
 * If name is not found in json than NullPointerException is thrown
 */
fun JsonObject.getShort(name: String): Short = this[name].asShort

/**
 * @param name Name of json object key
 * @return Value associated with the name as short type
 * If name is not found in json than null returns
 */
fun JsonObject.optShort(name: String): Short? = get(name)?.takeIf { !it.isJsonNull }?.asShort

/**
 * @param name Name of json object key
 * @return Value associated with the name as string type
 * If name is not found in json than NullPointerException is thrown
 */
fun JsonObject.getString(name: String): String = this[name].asString

/**
 * @param name Name of json object key
 * @return Value associated with the name as string type
 * If name is not found in json than null returns
 */
fun JsonObject.optString(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

/**
 * Reified method
 * @param name Name of json object key
 * @return Value associated with the name as T type
 * If name is not found in json than NullPointerException is thrown
 * @see Gson.fromJson
 */
inline fun <reified T> JsonObject.getObject(name: String, gson: Gson): T =
    gson.fromJson(this[name].asString, T::class.java)

/**
 * @param name Name of json object key
 * @return Value associated with the name as T type
 * If name is not found in json than NullPointerException is thrown
 * @see Gson.fromJson
 */
inline fun <reified T> JsonObject.getParametrizedObject(name: String, gson: Gson): T =
    gson.fromJson(this[name].asString, object : TypeToken<T>() {}.type)

/**
 * Reified method
 * @param name Name of json object key
 * @return Value associated with the name as T type
 * If name is not found in json than null returns
 * @see Gson.fromJson
 */
inline fun <reified T> JsonObject.optObject(name: String, gson: Gson): T? =
    get(name)?.takeIf { !it.isJsonNull }?.asString?.let { gson.fromJson(it, T::class.java) }

/**
 * @param name Name of json object key
 * @return Value associated with the name as T type
 * If name is not found in json than null returns
 * @see Gson.fromJson
 */
inline fun <reified T> JsonObject.optParametrizedObject(name: String, gson: Gson): T? =
    get(name)?.takeIf { !it.isJsonNull }?.asString?.let { gson.fromJson(it, object : TypeToken<T>() {}.type) }
