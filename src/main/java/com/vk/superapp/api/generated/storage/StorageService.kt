package com.vk.superapp.api.generated.storage

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.storage.dto.StorageValueDto
import com.vk.dto.common.id.UserId
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

/**
 * generated service
 */
public interface StorageService {
    /**
     * Returns values of variables with the names specified in `key` or `keys` parameter.
     *
     * @param key Key name
     * @param keys Keys names
     * @param userId user id
     * @param appId application id
     */
    public fun storageGet(
        key: kotlin.String? = null,
        keys: kotlin.collections.List<kotlin.String>? = null,
        userId: UserId? = null,
        appId: kotlin.Int? = null,
    ): ApiMethodCall<kotlin.collections.List<StorageValueDto>> {
        val internalApiMethodCall = InternalApiMethodCall("storage.get", ::parseStorageValuesResponse)
        with(internalApiMethodCall) {
            // Every argument is optional, so a call with none adds no parameters. key and keys are
            // handled independently, and both are sent when both are given.
            if (key != null) addParam("key", key, maxLength = 100)
            if (keys != null) addParam("keys", keys)
            if (userId != null) addParam("user_id", userId, minValue = 0)
            if (appId != null) addParam("app_id", appId, minValue = 0)
        }
        return internalApiMethodCall
    }

    /**
     * Returns the names of variables.
     *
     * @param userId user id
     * @param appId application id
     * @param offset offset
     * @param count fetch limit
     */
    public fun storageGetKeys(
        userId: UserId? = null,
        appId: kotlin.Int? = null,
        offset: kotlin.Int? = null,
        count: kotlin.Int? = null,
    ): ApiMethodCall<kotlin.collections.List<kotlin.String>> {
        val internalApiMethodCall = InternalApiMethodCall("storage.getKeys", ::parseStorageKeysResponse)
        with(internalApiMethodCall) {
            if (userId != null) addParam("user_id", userId, minValue = 0)
            if (appId != null) addParam("app_id", appId, minValue = 0)
            if (offset != null) addParam("offset", offset, minValue = 0)
            // count is bounded to 0..1000, while offset has only a lower bound. These literals
            // duplicate StorageGetKeysRestrictions and have to be kept in step with it.
            if (count != null) addParam("count", count, minValue = 0, maxValue = 1000)
        }
        return internalApiMethodCall
    }

    /**
     * Saves a value of variable with the name set by 'key' parameter.
     *
     * @param key Key name
     * @param value Key value
     * @param userId user id
     * @param appId application id
     * @param ttl time to live
     */
    public fun storageSet(
        key: kotlin.String,
        value: kotlin.String? = null,
        userId: UserId? = null,
        appId: kotlin.Int? = null,
        ttl: kotlin.Int? = null,
    ): ApiMethodCall<BaseOkResponseDto> {
        val internalApiMethodCall = InternalApiMethodCall("storage.set", ::parseStorageSetResponse)
        with(internalApiMethodCall) {
            // key is the only required parameter here. A null value is omitted from the request
            // rather than sent.
            addParam("key", key, maxLength = 100)
            if (value != null) addParam("value", value)
            if (userId != null) addParam("user_id", userId, minValue = 0)
            if (appId != null) addParam("app_id", appId, minValue = 0)
            // ttl gets only a lower bound of 0; no upper limit is passed.
            if (ttl != null) addParam("ttl", ttl, minValue = 0)
        }
        return internalApiMethodCall
    }

    /**
     * Parses the JSON response into [List<StorageValueDto>].
     */
    private fun parseStorageValuesResponse(`it`: JsonReader): kotlin.collections.List<StorageValueDto> {
        // The nested getParameterized tells Gson each list element is a StorageValueDto. Given a
        // raw List, Gson would build generic maps for the elements instead.
        val type = TypeToken.getParameterized(
            RootResponseDto::class.java,
            TypeToken.getParameterized(kotlin.collections.List::class.java, StorageValueDto::class.java).type
        ).type
        return GsonHolder.gson.fromJson<RootResponseDto<kotlin.collections.List<StorageValueDto>>>(it, type).response
    }

    /**
     * Parses the JSON response into [List<String>].
     */
    private fun parseStorageKeysResponse(`it`: JsonReader): kotlin.collections.List<kotlin.String> {
        // This uses the same two-level wrapper as the values parser, with String elements. The
        // root envelope is dropped and only response is returned.
        val type = TypeToken.getParameterized(
            RootResponseDto::class.java,
            TypeToken.getParameterized(kotlin.collections.List::class.java, kotlin.String::class.java).type
        ).type
        return GsonHolder.gson.fromJson<RootResponseDto<kotlin.collections.List<kotlin.String>>>(it, type).response
    }

    /**
     * Parses the JSON response into [BaseOkResponseDto].
     */
    private fun parseStorageSetResponse(`it`: JsonReader): BaseOkResponseDto {
        val type = TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type
        return GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it, type).response
    }

    /**
     * These constants repeat the literals in the addParam calls instead of being read by them, so
     * each pair must be edited together. KEY_MAX_LENGTH is an Int while the numeric bounds are
     * Long.
     */
    public object StorageGetRestrictions {
        public const val KEY_MAX_LENGTH: Int = 100

        public const val USER_ID_MIN: Long = 0

        public const val APP_ID_MIN: Long = 0
    }

    public object StorageGetKeysRestrictions {
        public const val USER_ID_MIN: Long = 0

        public const val APP_ID_MIN: Long = 0

        public const val OFFSET_MIN: Long = 0

        public const val COUNT_MIN: Long = 0

        public const val COUNT_MAX: Long = 1000
    }

    public object StorageSetRestrictions {
        public const val KEY_MAX_LENGTH: Int = 100

        public const val USER_ID_MIN: Long = 0

        public const val APP_ID_MIN: Long = 0

        public const val TTL_MIN: Long = 0
    }
}
