/*
 * Builds request objects for identity API methods that add, edit and delete a user's addresses,
 * emails and phones, and that read the identity card and labels. Each public method creates an
 * InternalApiMethodCall from a method name and a decoder lambda, adds any required parameters,
 * adds optional ones only when they are non-null, and returns the call without running it. Each
 * decoder reads the JsonReader into a RootResponseDto whose type argument is built with TypeToken,
 * then returns its response field. Nested restriction objects hold lower bounds for the numeric
 * parameters, and the builder methods do not compare parameters against them.
 */
package com.vk.superapp.api.generated.identity

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseCreateResponseDto
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.identity.dto.IdentityAddAddressLabelIdDto
import com.vk.api.generated.identity.dto.IdentityAddEmailLabelIdDto
import com.vk.api.generated.identity.dto.IdentityAddPhoneLabelIdDto
import com.vk.api.generated.identity.dto.IdentityAddressResponseDto
import com.vk.api.generated.identity.dto.IdentityEditAddressLabelIdDto
import com.vk.api.generated.identity.dto.IdentityEditEmailLabelIdDto
import com.vk.api.generated.identity.dto.IdentityEditPhoneLabelIdDto
import com.vk.api.generated.identity.dto.IdentityGetCardResponseDto
import com.vk.api.generated.identity.dto.IdentityGetLabelsTypeDto
import com.vk.api.generated.identity.dto.IdentityLabelDto
import com.vk.api.generated.identity.dto.IdentityPhoneResponseDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

public interface IdentityService {
  /**
   * Country, city and specified address are always sent. Postal code, label id and label name are
   * sent only when non-null, so leaving a default out drops its key instead of sending an empty
   * value.
   */
  public fun identityAddAddress(
    countryId: Int,
    cityId: Int,
    specifiedAddress: String,
    postalCode: String? = null,
    labelId: IdentityAddAddressLabelIdDto? = null,
    labelName: String? = null,
  ): ApiMethodCall<IdentityAddressResponseDto> {
    // The trailing lambda is the decoder attached to this call and is handed the JsonReader.
    // Parsing therefore happens only when the call object invokes it, not here.
    val apiCall = InternalApiMethodCall<IdentityAddressResponseDto>("identity.addAddress")
    { decodeAddAddressResponse(it) }
    apiCall.addParam("country_id", countryId)
    apiCall.addParam("city_id", cityId)
    apiCall.addParam("specified_address", specifiedAddress)
    if (postalCode != null) apiCall.addParam("postal_code", postalCode)
    // The label id is sent as its raw value, not as the DTO object itself.
    if (labelId != null) apiCall.addParam("label_id", labelId.value)
    if (labelName != null) apiCall.addParam("label_name", labelName)
    return apiCall
  }

  /**
   * Follows the same pattern as identityAddAddress but sends only the email. The response decodes
   * as BaseCreateResponseDto instead of an address or phone DTO.
   */
  public fun identityAddEmail(
    email: String,
    labelId: IdentityAddEmailLabelIdDto? = null,
    labelName: String? = null,
  ): ApiMethodCall<BaseCreateResponseDto> {
    val apiCall = InternalApiMethodCall<BaseCreateResponseDto>("identity.addEmail")
    { decodeAddEmailResponse(it) }
    apiCall.addParam("email", email)
    if (labelId != null) apiCall.addParam("label_id", labelId.value)
    if (labelName != null) apiCall.addParam("label_name", labelName)
    return apiCall
  }

  /**
   * The phone number is always sent. The label id and label name are added only when they are
   * given.
   */
  public fun identityAddPhone(
    phoneNumber: String,
    labelId: IdentityAddPhoneLabelIdDto? = null,
    labelName: String? = null,
  ): ApiMethodCall<IdentityPhoneResponseDto> {
    val apiCall = InternalApiMethodCall<IdentityPhoneResponseDto>("identity.addPhone")
    { decodeAddPhoneResponse(it) }
    apiCall.addParam("phone_number", phoneNumber)
    if (labelId != null) apiCall.addParam("label_id", labelId.value)
    if (labelName != null) apiCall.addParam("label_name", labelName)
    return apiCall
  }

  /**
   * Deletes by id alone. The id is passed through unchanged, and
   * IdentityDeleteAddressRestrictions.ID_MIN is not consulted here.
   */
  public fun identityDeleteAddress(id: Int): ApiMethodCall<BaseOkResponseDto> {
    val apiCall = InternalApiMethodCall<BaseOkResponseDto>("identity.deleteAddress")
    { decodeDeleteAddressResponse(it) }
    apiCall.addParam("id", id)
    return apiCall
  }

  /**
   * Has the same shape as identityDeleteAddress. Only the method name and decoder differ.
   */
  public fun identityDeleteEmail(id: Int): ApiMethodCall<BaseOkResponseDto> {
    val apiCall = InternalApiMethodCall<BaseOkResponseDto>("identity.deleteEmail")
    { decodeDeleteEmailResponse(it) }
    apiCall.addParam("id", id)
    return apiCall
  }

  /**
   * Has the same shape as the other delete builders. The result is decoded as BaseOkResponseDto.
   */
  public fun identityDeletePhone(id: Int): ApiMethodCall<BaseOkResponseDto> {
    val apiCall = InternalApiMethodCall<BaseOkResponseDto>("identity.deletePhone")
    { decodeDeletePhoneResponse(it) }
    apiCall.addParam("id", id)
    return apiCall
  }

  /**
   * Works like identityAddAddress with "id" added first. Country, city and specified address are
   * non-null parameters, so every edit resends them even if only the label changes.
   */
  public fun identityEditAddress(
    id: Int,
    countryId: Int,
    cityId: Int,
    specifiedAddress: String,
    postalCode: String? = null,
    labelId: IdentityEditAddressLabelIdDto? = null,
    labelName: String? = null,
  ): ApiMethodCall<IdentityAddressResponseDto> {
    val apiCall = InternalApiMethodCall<IdentityAddressResponseDto>("identity.editAddress")
    { decodeEditAddressResponse(it) }
    apiCall.addParam("id", id)
    apiCall.addParam("country_id", countryId)
    apiCall.addParam("city_id", cityId)
    apiCall.addParam("specified_address", specifiedAddress)
    if (postalCode != null) apiCall.addParam("postal_code", postalCode)
    if (labelId != null) apiCall.addParam("label_id", labelId.value)
    if (labelName != null) apiCall.addParam("label_name", labelName)
    return apiCall
  }

  /**
   * The id and email are always sent. The label fields are optional, and the result is a
   * BaseOkResponseDto rather than the created-object DTO that identityAddEmail returns.
   */
  public fun identityEditEmail(
    id: Int,
    email: String,
    labelId: IdentityEditEmailLabelIdDto? = null,
    labelName: String? = null,
  ): ApiMethodCall<BaseOkResponseDto> {
    val apiCall = InternalApiMethodCall<BaseOkResponseDto>("identity.editEmail")
    { decodeEditEmailResponse(it) }
    apiCall.addParam("id", id)
    apiCall.addParam("email", email)
    if (labelId != null) apiCall.addParam("label_id", labelId.value)
    if (labelName != null) apiCall.addParam("label_name", labelName)
    return apiCall
  }

  /**
   * Mirrors identityAddPhone with an id. The response decodes to IdentityPhoneResponseDto.
   */
  public fun identityEditPhone(
    id: Int,
    phoneNumber: String,
    labelId: IdentityEditPhoneLabelIdDto? = null,
    labelName: String? = null,
  ): ApiMethodCall<IdentityPhoneResponseDto> {
    val apiCall = InternalApiMethodCall<IdentityPhoneResponseDto>("identity.editPhone")
    { decodeEditPhoneResponse(it) }
    apiCall.addParam("id", id)
    apiCall.addParam("phone_number", phoneNumber)
    if (labelId != null) apiCall.addParam("label_id", labelId.value)
    if (labelName != null) apiCall.addParam("label_name", labelName)
    return apiCall
  }

  /**
   * Takes no parameters. The request consists only of the method name and the decoder.
   */
  public fun identityGetCard(): ApiMethodCall<IdentityGetCardResponseDto> {
    val apiCall = InternalApiMethodCall<IdentityGetCardResponseDto>("identity.getCard")
    { decodeGetCardResponse(it) }
    return apiCall
  }

  /**
   * When type is null, no "type" parameter is added and the request carries no type filter.
   */
  public fun identityGetLabels(type: IdentityGetLabelsTypeDto? = null):
      ApiMethodCall<List<IdentityLabelDto>> {
    val apiCall = InternalApiMethodCall<List<IdentityLabelDto>>("identity.getLabels")
    { decodeGetLabelsResponse(it) }
    if (type != null) apiCall.addParam("type", type.value)
    return apiCall
  }

  /**
   * Gson reads the whole root object. TypeToken.getParameterized builds
   * RootResponseDto<IdentityAddressResponseDto> so that Gson knows the generic argument that
   * erasure would otherwise hide. Only the response field is returned to the caller.
   */
  private fun decodeAddAddressResponse(it: JsonReader): IdentityAddressResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<IdentityAddressResponseDto>>(it,
      TypeToken.getParameterized(RootResponseDto::class.java, IdentityAddressResponseDto::class.java).type).response

  private fun decodeAddEmailResponse(it: JsonReader): BaseCreateResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<BaseCreateResponseDto>>(it,
      TypeToken.getParameterized(RootResponseDto::class.java, BaseCreateResponseDto::class.java).type).response

  /**
   * Uses the same two-step decode with IdentityPhoneResponseDto as the type argument. Both
   * identityAddPhone and identityEditPhone use this type.
   */
  private fun decodeAddPhoneResponse(it: JsonReader): IdentityPhoneResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<IdentityPhoneResponseDto>>(it,
      TypeToken.getParameterized(RootResponseDto::class.java, IdentityPhoneResponseDto::class.java).type).response

  /**
   * The three delete decoders and decodeEditEmailResponse all build
   * RootResponseDto<BaseOkResponseDto>. They differ only in name.
   */
  private fun decodeDeleteAddressResponse(it: JsonReader): BaseOkResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
      TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type).response

  private fun decodeDeleteEmailResponse(it: JsonReader): BaseOkResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
      TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type).response

  private fun decodeDeletePhoneResponse(it: JsonReader): BaseOkResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
      TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type).response

  private fun decodeEditAddressResponse(it: JsonReader): IdentityAddressResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<IdentityAddressResponseDto>>(it,
      TypeToken.getParameterized(RootResponseDto::class.java, IdentityAddressResponseDto::class.java).type).response

  private fun decodeEditEmailResponse(it: JsonReader): BaseOkResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
      TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type).response

  private fun decodeEditPhoneResponse(it: JsonReader): IdentityPhoneResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<IdentityPhoneResponseDto>>(it,
      TypeToken.getParameterized(RootResponseDto::class.java, IdentityPhoneResponseDto::class.java).type).response

  private fun decodeGetCardResponse(it: JsonReader): IdentityGetCardResponseDto =
      GsonHolder.gson.fromJson<RootResponseDto<IdentityGetCardResponseDto>>(it,
      TypeToken.getParameterized(RootResponseDto::class.java, IdentityGetCardResponseDto::class.java).type).response

  /**
   * The type is nested twice: the inner token makes List<IdentityLabelDto>, and the outer token
   * wraps it in RootResponseDto. Without the inner token, Gson would fill the list with generic
   * maps instead of IdentityLabelDto objects.
   */
  private fun decodeGetLabelsResponse(it: JsonReader): List<IdentityLabelDto> =
      GsonHolder.gson.fromJson<RootResponseDto<List<IdentityLabelDto>>>(it,
      TypeToken.getParameterized(RootResponseDto::class.java,
      TypeToken.getParameterized(List::class.java, IdentityLabelDto::class.java).type).type).response

  /**
   * Holds lower bounds, typed as Long, for identityAddAddress parameters. A caller that validates
   * compares against them itself, for example cityId = -1 is below CITY_ID_MIN = 0.
   */
  public object IdentityAddAddressRestrictions {
    public const val COUNTRY_ID_MIN: Long = 0

    public const val CITY_ID_MIN: Long = 0

    /**
     * This bound applies to the labelId.value that is sent, not to the DTO.
     */
    public const val LABEL_ID_MIN: Long = 0
  }

  /**
   * Provides a single bound, for the optional email label id.
   */
  public object IdentityAddEmailRestrictions {
    public const val LABEL_ID_MIN: Long = 0
  }

  /**
   * Provides a single bound, for the optional phone label id.
   */
  public object IdentityAddPhoneRestrictions {
    public const val LABEL_ID_MIN: Long = 0
  }

  /**
   * Provides the minimum for the id passed to identityDeleteAddress.
   */
  public object IdentityDeleteAddressRestrictions {
    public const val ID_MIN: Long = 0
  }

  /**
   * Provides the minimum for the id passed to identityDeleteEmail.
   */
  public object IdentityDeleteEmailRestrictions {
    public const val ID_MIN: Long = 0
  }

  /**
   * Provides the minimum for the id passed to identityDeletePhone.
   */
  public object IdentityDeletePhoneRestrictions {
    public const val ID_MIN: Long = 0
  }

  /**
   * Holds the same bounds as IdentityAddAddressRestrictions plus ID_MIN for the edited record's
   * id.
   */
  public object IdentityEditAddressRestrictions {
    public const val ID_MIN: Long = 0

    public const val COUNTRY_ID_MIN: Long = 0

    public const val CITY_ID_MIN: Long = 0

    public const val LABEL_ID_MIN: Long = 0
  }

  /**
   * Provides bounds for the id and optional label id of identityEditEmail.
   */
  public object IdentityEditEmailRestrictions {
    public const val ID_MIN: Long = 0

    public const val LABEL_ID_MIN: Long = 0
  }

  /**
   * Provides bounds for the id and optional label id of identityEditPhone.
   */
  public object IdentityEditPhoneRestrictions {
    public const val ID_MIN: Long = 0

    public const val LABEL_ID_MIN: Long = 0
  }
}
