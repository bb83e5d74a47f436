// Stand-in for the VK SDK's generated DTOs of com.vk.api.generated.esia.dto (not served): parameter values carry the
// string the API takes; the rest are objects Gson builds from responses or writes as JSON.
package com.vk.api.generated.esia.dto

/**
 * Accepts any string, unlike the SDK's enum of allowed values.
 */
class EsiaCheckEsiaLinkFlowDto(val value: String)
class EsiaCheckEsiaLinkResponseDto
class EsiaGetEsiaUserInfoFlowDto(val value: String)
class EsiaGetEsiaUserInfoResponseDto
