// Stand-in for the VK SDK's generated DTOs of com.vk.api.generated.identity.dto (not served): parameter values carry the
// string the API takes; the rest are objects Gson builds from responses or writes as JSON.
package com.vk.api.generated.identity.dto

class IdentityAddAddressLabelIdDto(val value: String)
class IdentityAddEmailLabelIdDto(val value: String)
class IdentityAddPhoneLabelIdDto(val value: String)
class IdentityAddressResponseDto
class IdentityEditAddressLabelIdDto(val value: String)
class IdentityEditEmailLabelIdDto(val value: String)
class IdentityEditPhoneLabelIdDto(val value: String)
/**
 * Has no fields, so Gson fills nothing and writes {}, unlike the SDK's DTO.
 */
class IdentityGetCardResponseDto
class IdentityGetLabelsTypeDto(val value: String)
class IdentityLabelDto
class IdentityPhoneResponseDto
