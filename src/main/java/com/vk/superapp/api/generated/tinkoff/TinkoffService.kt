/*
 * Builds requests for four remote methods: create a link, link with verification, delete a
 * verification and get user info. Each request is paired with a private parser. Every interface
 * method creates an InternalApiMethodCall naming the remote method and its parser, adds any
 * required string parameters and returns the unsent call. When a reply arrives, the parser turns
 * its JsonReader into the typed DTO by unwrapping RootResponseDto. Three of the four parsers
 * differ only in name and produce BaseOkResponseDto.
 */
package com.vk.superapp.api.generated.tinkoff

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.tinkoff.dto.TinkoffGetTinkoffUserInfoResponseDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto
import java.lang.reflect.Type

/**
 * Generated service
 */
@Suppress("WRONG_GETTER_RETURN_TYPE")
public interface TinkoffService {
  /**
   * For method tinkoff.createLink
   */
  @Suppress("FunctionName")
  public fun tinkoffCreateLink(tinkoffSid: String, cuaToken: String): ApiMethodCall<BaseOkResponseDto> {
    val call = InternalApiMethodCall(method = "tinkoff.createLink", parser =
        ::parseTinkoffCreateLinkResponse)
    // Both parameters are required strings added unconditionally, and no length or range limit is
    // passed for them.
    call.addParam(name = "tinkoff_sid", value = tinkoffSid)
    call.addParam(name = "cua_token", value = cuaToken)
    return call
  }

  /**
   * For method tinkoff.deleteVerification
   */
  @Suppress("FunctionName")
  public fun tinkoffDeleteVerification(): ApiMethodCall<BaseOkResponseDto> {
    // This method takes no arguments and adds no parameters, so the request carries only the
    // method name.
    val call = InternalApiMethodCall(method = "tinkoff.deleteVerification", parser =
        ::parseTinkoffDeleteVerificationResponse)
    return call
  }

  /**
   * For method tinkoff.getUserInfo
   */
  @Suppress("FunctionName")
  public fun tinkoffGetUserInfo(tinkoffSid: String): ApiMethodCall<TinkoffGetTinkoffUserInfoResponseDto> {
    // The parser here is parseTinkoffUserInfoResponse, whose name lacks the "Get" used in the
    // method and DTO names, so search for it under that name.
    val call = InternalApiMethodCall(method = "tinkoff.getUserInfo", parser =
        ::parseTinkoffUserInfoResponse)
    call.addParam(name = "tinkoff_sid", value = tinkoffSid)
    return call
  }

  /**
   * For method tinkoff.linkWithVerify
   */
  @Suppress("FunctionName")
  public fun tinkoffLinkWithVerify(cuaToken: String, tinkoffSid: String): ApiMethodCall<BaseOkResponseDto> {
    val call = InternalApiMethodCall(method = "tinkoff.linkWithVerify", parser =
        ::parseTinkoffLinkWithVerifyResponse)
    // This sends the same two parameters as tinkoffCreateLink, but the Kotlin argument order is
    // reversed with cuaToken first. Positional callers can swap them by mistake, and named
    // arguments avoid that.
    call.addParam(name = "cua_token", value = cuaToken)
    call.addParam(name = "tinkoff_sid", value = tinkoffSid)
    return call
  }
}

@Suppress("UNCHECKED_CAST", "WRONG_GETTER_RETURN_TYPE")
private fun parseTinkoffCreateLinkResponse(it: JsonReader): BaseOkResponseDto {
  // The parameterized type lets Gson read the nested response field as BaseOkResponseDto rather
  // than an untyped map.
  val type: Type =
      TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type
  val gson = GsonHolder.gson
  return gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it, type).response
}

@Suppress("UNCHECKED_CAST", "WRONG_GETTER_RETURN_TYPE")
private fun parseTinkoffDeleteVerificationResponse(it: JsonReader): BaseOkResponseDto {
  val type: Type =
      TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type
  val gson = GsonHolder.gson
  return gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it, type).response
}

@Suppress("UNCHECKED_CAST", "WRONG_GETTER_RETURN_TYPE")
private
    /**
     * This parser unwraps the envelope the same way but yields the user-info DTO.
     */
    fun parseTinkoffUserInfoResponse(it: JsonReader): TinkoffGetTinkoffUserInfoResponseDto {
  val type: Type =
      TypeToken.getParameterized(RootResponseDto::class.java,
      TinkoffGetTinkoffUserInfoResponseDto::class.java).type
  val gson = GsonHolder.gson
  return gson.fromJson<RootResponseDto<TinkoffGetTinkoffUserInfoResponseDto>>(it, type).response
}

@Suppress("UNCHECKED_CAST", "WRONG_GETTER_RETURN_TYPE")
private fun parseTinkoffLinkWithVerifyResponse(it: JsonReader): BaseOkResponseDto {
  val type: Type =
      TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type
  val gson = GsonHolder.gson
  return gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it, type).response
}
