// Stand-in for the VK SDK's generated DTOs of com.vk.api.generated.apps.dto (not served): parameter values carry the
// string the API takes; the rest are objects Gson builds from responses or writes as JSON.
package com.vk.api.generated.apps.dto

/**
 * Has no fields, so Gson fills nothing and writes {}, unlike the SDK's DTO, which declares the
 * response fields.
 */
class AppsActionBannerDto
/**
 * Accepts any string, unlike the SDK's DTO, an enum of the values the API allows.
 */
class AppsAddSnippetButtonDto(val value: String)
class AppsAddSnippetResponseDto
class AppsAddSnippetVkRefDto(val value: String)
class AppsAddToMainScreenDeviceShownResponseDto
class AppsAddToMainScreenDeviceShownTypeDto(val value: String)
class AppsAdsSlotsDto
class AppsAppFieldsDto(val value: String)
class AppsCatalogActivityItemDto
class AppsCatalogListDto
class AppsCheckAllowedScopesScopesDto(val value: String)
class AppsCheckInviteFriendResponseDto
class AppsClearRecentsPlatformDto(val value: String)
class AppsGamesCatalogDto
class AppsGetAboutScreenResponseDto
class AppsGetActionMenuAppsResponseDto
class AppsGetActivityPlatformDto(val value: String)
class AppsGetActivityResponseDto
class AppsGetAddToProfileModalCardResponseDto
class AppsGetAppLaunchParamsResponseDto
class AppsGetAttachPickerListResponseDto
class AppsGetAttachPickerListTypeDto(val value: String)
class AppsGetCatalogFilterDto(val value: String)
class AppsGetCatalogSortDto(val value: String)
class AppsGetCollectionAppsResponseDto
class AppsGetDevicePermissionsResponseDto
class AppsGetEmbeddedUrlResponseDto
class AppsGetFriendsListExtendedResponseDto
class AppsGetFriendsListExtendedTypeDto(val value: String)
class AppsGetFriendsListResponseDto
class AppsGetFriendsListTypeDto(val value: String)
class AppsGetGamesCatalogScreenDto(val value: String)
class AppsGetGamesCatalogTabsToggleStateDto(val value: String)
class AppsGetGroupsListResponseDto
class AppsGetLeaderboardByAppResponseDto
class AppsGetPlatformDto(val value: String)
class AppsGetRecentsPlatformDto(val value: String)
class AppsGetRecentsResponseDto
class AppsGetRecentsScreenDto(val value: String)
class AppsGetRecommendationsPlatformDto(val value: String)
class AppsGetRecommendationsResponseDto
class AppsGetRecommendationsScreenDto(val value: String)
class AppsGetRequestsPlatformDto(val value: String)
class AppsGetRequestsResponseDto
class AppsGetResponseDto
class AppsGetScopesResponseDto
class AppsGetScopesTypeDto(val value: String)
class AppsGetSecretHashResponseDto
class AppsInviteFriendActivityDto(val value: String)
class AppsIsNotificationsAllowedResponseDto
class AppsMemberAllowedScopeItemDto
class AppsMiniappsCatalogDto
class AppsMiniappsCatalogItemPayloadListDto
class AppsNeedShowAddToMainScreenDeviceResponseDto
class AppsNeedToShowActionResponseDto
class AppsPerformOnboardingPanelActionDto(val value: String)
class AppsSearchFiltersDto(val value: String)
class AppsSearchResponseDto
class AppsSendRequestTypeDto(val value: String)
class AppsSetActionShownActionTypeDto(val value: String)
class AppsSetActionShownShowTypeDto(val value: String)
class AppsStartCallResponseDto
class AppsVkAppsSectionDto
