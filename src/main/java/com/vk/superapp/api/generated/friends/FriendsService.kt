/*
 * Builds the request for the friends.get API method from optional arguments and pairs it with a
 * parser for the reply. Each non-null argument becomes one snake_case request parameter, and any
 * argument left null is not sent, so a call with no arguments carries only the method name. The
 * returned call holds parseFriendsGetResponse, which reads the JSON through the shared Gson
 * instance and unwraps RootResponseDto.
 */
package com.vk.superapp.api.generated.friends

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.friends.dto.FriendsGetFieldsResponseDto
import com.vk.api.generated.friends.dto.FriendsGetFiltersDto
import com.vk.api.generated.friends.dto.FriendsGetOrderDto
import com.vk.api.generated.users.dto.UsersFieldsDto
import com.vk.dto.common.id.UserId
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

interface FriendsService {
  public fun friendsGet(
    userId: UserId? = null,
    order: FriendsGetOrderDto? = null,
    listId: Int? = null,
    count: Int? = null,
    offset: Int? = null,
    fields: List<UsersFieldsDto>? = null,
    nameCase: String? = null,
    extended: Boolean? = null,
    ref: String? = null,
    filters: List<FriendsGetFiltersDto>? = null,
  ): ApiMethodCall<FriendsGetFieldsResponseDto> {
    // The parser is passed by reference here and is not run while the request is built.
    val method = InternalApiMethodCall("friends.get", ::parseFriendsGetResponse)
    // User IDs are given a lower bound of 1, while list_id, count and offset below are given 0.
    userId?.also { method.addParam("user_id", it, FriendsGetRestrictions.USER_ID_MIN) }
    order?.also { method.addParam("order", it.value) }
    listId?.also { method.addParam("list_id", it, 0) }
    count?.also { method.addParam("count", it, 0) }
    offset?.also { method.addParam("offset", it, 0) }
    fields?.also { method.addParam("fields", it.map { item -> item.value }) }
    nameCase?.also { method.addParam("name_case", it) }
    extended?.also { method.addParam("extended", it) }
    ref?.also { method.addParam("ref", it, maxLength = FriendsGetRestrictions.REF_MAX_LENGTH) }
    filters?.also { method.addParam("filters", it.map { item -> item.value }) }
    return method
  }

  private fun parseFriendsGetResponse(reader: JsonReader): FriendsGetFieldsResponseDto {
    val parser = GsonHolder.gson
    // An anonymous TypeToken subclass keeps the generic type argument at runtime, which a plain
    // class literal would lose to erasure.
    return parser.fromJson<RootResponseDto<FriendsGetFieldsResponseDto>>(
      reader, object :
        TypeToken<RootResponseDto<FriendsGetFieldsResponseDto>>() {}.type
    ).response
  }

  public object FriendsGetRestrictions {
    public const val USER_ID_MIN: Long = 1

    public const val LIST_ID_MIN: Long = 0

    public const val COUNT_MIN: Long = 0

    public const val OFFSET_MIN: Long = 0

    public const val REF_MAX_LENGTH: Int = 255
  }
}
