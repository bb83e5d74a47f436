// Stand-in for the VK SDK's generated DTOs of com.vk.api.generated.accountVerification.dto (not served): parameter values carry the
// string the API takes; the rest are objects Gson builds from responses or writes as JSON.
package com.vk.api.generated.accountVerification.dto

/**
 * Accepts any string, unlike the SDK's DTO, an enum of the values the API allows.
 */
class AccountVerificationCreateLinkPlatformDto(val value: String)
class AccountVerificationCreateLinkProviderDto(val value: String)
class AccountVerificationGetSessionInfoPlatformDto(val value: String)
class AccountVerificationGetSessionInfoProviderDto(val value: String)
class AccountVerificationGetSessionInfoResponseDto
class AccountVerificationGetUserInfoPlatformDto(val value: String)
class AccountVerificationGetUserInfoProviderDto(val value: String)
class AccountVerificationGetUserInfoResponseDto
class AccountVerificationLinkWithVerifyPlatformDto(val value: String)
class AccountVerificationLinkWithVerifyProviderDto(val value: String)
