/*
 * Builds request objects for a remote "apps.*" method set. Each request method creates an
 * InternalApiMethodCall from a method-name string and a parser lambda, then fills it with addParam
 * inside apply, and returns it without running it. Nullable arguments are added only when
 * non-null. Numeric bounds written as literals in the calls repeat the constants held in the
 * nested Restrictions objects. Every parser reads the whole reply through the shared
 * GsonHolder.gson as RootResponseDto<T>, with T built at runtime by TypeToken.getParameterized,
 * and hands back only its response field as the call's result type.
 */
package com.vk.superapp.api.generated.apps

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.apps.dto.AppsActionBannerDto
import com.vk.api.generated.apps.dto.AppsAddSnippetButtonDto
import com.vk.api.generated.apps.dto.AppsAddSnippetResponseDto
import com.vk.api.generated.apps.dto.AppsAddSnippetVkRefDto
import com.vk.api.generated.apps.dto.AppsAddToMainScreenDeviceShownResponseDto
import com.vk.api.generated.apps.dto.AppsAddToMainScreenDeviceShownTypeDto
import com.vk.api.generated.apps.dto.AppsAdsSlotsDto
import com.vk.api.generated.apps.dto.AppsAppFieldsDto
import com.vk.api.generated.apps.dto.AppsCatalogActivityItemDto
import com.vk.api.generated.apps.dto.AppsCatalogListDto
import com.vk.api.generated.apps.dto.AppsCheckAllowedScopesScopesDto
import com.vk.api.generated.apps.dto.AppsCheckInviteFriendResponseDto
import com.vk.api.generated.apps.dto.AppsClearRecentsPlatformDto
import com.vk.api.generated.apps.dto.AppsGamesCatalogDto
import com.vk.api.generated.apps.dto.AppsGetAboutScreenResponseDto
import com.vk.api.generated.apps.dto.AppsGetActionMenuAppsResponseDto
import com.vk.api.generated.apps.dto.AppsGetActivityPlatformDto
import com.vk.api.generated.apps.dto.AppsGetActivityResponseDto
import com.vk.api.generated.apps.dto.AppsGetAddToProfileModalCardResponseDto
import com.vk.api.generated.apps.dto.AppsGetAppLaunchParamsResponseDto
import com.vk.api.generated.apps.dto.AppsGetAttachPickerListResponseDto
import com.vk.api.generated.apps.dto.AppsGetAttachPickerListTypeDto
import com.vk.api.generated.apps.dto.AppsGetCatalogFilterDto
import com.vk.api.generated.apps.dto.AppsGetCatalogSortDto
import com.vk.api.generated.apps.dto.AppsGetCollectionAppsResponseDto
import com.vk.api.generated.apps.dto.AppsGetDevicePermissionsResponseDto
import com.vk.api.generated.apps.dto.AppsGetEmbeddedUrlResponseDto
import com.vk.api.generated.apps.dto.AppsGetFriendsListExtendedResponseDto
import com.vk.api.generated.apps.dto.AppsGetFriendsListExtendedTypeDto
import com.vk.api.generated.apps.dto.AppsGetFriendsListResponseDto
import com.vk.api.generated.apps.dto.AppsGetFriendsListTypeDto
import com.vk.api.generated.apps.dto.AppsGetGamesCatalogScreenDto
import com.vk.api.generated.apps.dto.AppsGetGamesCatalogTabsToggleStateDto
import com.vk.api.generated.apps.dto.AppsGetGroupsListResponseDto
import com.vk.api.generated.apps.dto.AppsGetLeaderboardByAppResponseDto
import com.vk.api.generated.apps.dto.AppsGetPlatformDto
import com.vk.api.generated.apps.dto.AppsGetRecentsPlatformDto
import com.vk.api.generated.apps.dto.AppsGetRecentsResponseDto
import com.vk.api.generated.apps.dto.AppsGetRecentsScreenDto
import com.vk.api.generated.apps.dto.AppsGetRecommendationsPlatformDto
import com.vk.api.generated.apps.dto.AppsGetRecommendationsResponseDto
import com.vk.api.generated.apps.dto.AppsGetRecommendationsScreenDto
import com.vk.api.generated.apps.dto.AppsGetRequestsPlatformDto
import com.vk.api.generated.apps.dto.AppsGetRequestsResponseDto
import com.vk.api.generated.apps.dto.AppsGetResponseDto
import com.vk.api.generated.apps.dto.AppsGetScopesResponseDto
import com.vk.api.generated.apps.dto.AppsGetScopesTypeDto
import com.vk.api.generated.apps.dto.AppsGetSecretHashResponseDto
import com.vk.api.generated.apps.dto.AppsInviteFriendActivityDto
import com.vk.api.generated.apps.dto.AppsIsNotificationsAllowedResponseDto
import com.vk.api.generated.apps.dto.AppsMemberAllowedScopeItemDto
import com.vk.api.generated.apps.dto.AppsMiniappsCatalogDto
import com.vk.api.generated.apps.dto.AppsMiniappsCatalogItemPayloadListDto
import com.vk.api.generated.apps.dto.AppsNeedShowAddToMainScreenDeviceResponseDto
import com.vk.api.generated.apps.dto.AppsNeedToShowActionResponseDto
import com.vk.api.generated.apps.dto.AppsPerformOnboardingPanelActionDto
import com.vk.api.generated.apps.dto.AppsSearchFiltersDto
import com.vk.api.generated.apps.dto.AppsSearchResponseDto
import com.vk.api.generated.apps.dto.AppsSendRequestTypeDto
import com.vk.api.generated.apps.dto.AppsSetActionShownActionTypeDto
import com.vk.api.generated.apps.dto.AppsSetActionShownShowTypeDto
import com.vk.api.generated.apps.dto.AppsStartCallResponseDto
import com.vk.api.generated.apps.dto.AppsVkAppsSectionDto
import com.vk.api.generated.base.dto.BaseBoolIntDto
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.newsfeed.dto.NewsfeedItemAppsCarouselDto
import com.vk.api.generated.users.dto.UsersFieldsDto
import com.vk.dto.common.id.UserId
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

/**
 * Every member has a body, so an implementer such as an empty object expression gets all requests
 * and parsers unchanged. The private parse functions can be reached only from the default methods
 * of this interface. The interface has no fields, so no method reads state left by another. Each
 * call builds a new InternalApiMethodCall, and two calls with equal arguments give two separate
 * call objects.
 */
interface AppsService {
    /**
     * Adds an application to the feed black list.
     *
     * @param appId Application ID.
     * @param trackCode Track code.
     */
    fun appsAddAppToFeedBlackList(appId: Int, trackCode: String? = null): ApiMethodCall<BaseBoolIntDto> =
            InternalApiMethodCall("apps.addAppToFeedBlackList", {
                // The lambda gets the reply as a Gson JsonReader and passes it to the matching
                // private parser. The parser's return type must equal the ApiMethodCall type
                // argument declared on the method. Every request below follows this shape, so
                // adding a method takes both a method-name string and a parser with the same
                // result type.
                parseAddAppToFeedBlackListResponse(it)
            }).apply {
                // app_id is added here without the lower-bound argument that most other app_id
                // parameters carry, and no Restrictions object exists for this method.
                addParam("app_id", appId)
                // A null trackCode skips the let block, so no track_code key is added at all. A
                // null is never sent as a value.
                trackCode?.let {
                    addParam("track_code", it)
                }
            }

    /**
     * Adds an app action in the messenger.
     *
     * @param peerId Dialog ID.
     * @param messageId Message ID.
     */
    fun appsAddInMessengerAppAction(peerId: UserId, messageId: Int): ApiMethodCall<BaseOkResponseDto> =
            InternalApiMethodCall("apps.addInMessengerAppAction", {
                // The reply is parsed as BaseOkResponseDto, unlike apps.addAppToFeedBlackList
                // above, which yields BaseBoolIntDto.
                parseAddInMessengerAppActionResponse(it)
            }).apply {
                // peer_id has no bound. The 0 passed with message_id equals MESSAGE_ID_MIN in
                // AppsAddInMessengerAppActionRestrictions. The literal is written out instead of
                // read from that constant, so changing one leaves the other as it was.
                addParam("peer_id", peerId)
                addParam("message_id", messageId, 0)
            }

    /**
     * Adds an application snippet.
     *
     * @param vkRef List of VK Ref information.
     * @param groupId List of owner IDs.
     * @param hash List of VK Ref hashes.
     * @param snippetId Snippet ID.
     * @param title Snippet title.
     * @param description Snippet description.
     * @param expiredAt Time of snippet expiration.
     * @param imageUrl Image URL.
     * @param smallImageUrl Small image URL.
     * @param button Snippet button.
     */
    fun appsAddSnippet(
            vkRef: List<AppsAddSnippetVkRefDto>? = null,
            groupId: List<UserId>? = null,
            hash: List<String>? = null,
            snippetId: Int? = null,
            title: String? = null,
            description: String? = null,
            expiredAt: Int? = null,
            imageUrl: String? = null,
            smallImageUrl: String? = null,
            button: AppsAddSnippetButtonDto? = null
    ): ApiMethodCall<AppsAddSnippetResponseDto> = InternalApiMethodCall("apps.addSnippet", {
                // All ten arguments default to null. appsAddSnippet() with none of them set
                // therefore builds a call holding only the method name and the parser.
                parseAddSnippetResponse(it)
            }).apply {
                // Each DTO in vkRef is replaced by its value property, with list order kept. The
                // inner it shadows the outer list. An empty list is not null, so it is still
                // mapped and added as an empty list.
                vkRef?.let {
                    addParam("vk_ref", it.map { it.value })
                }
                groupId?.let {
                    // The 0 passed with the UserId list equals GROUP_ID_MIN in
                    // AppsAddSnippetRestrictions. hash, the next list, is sent with no bound.
                    addParam("group_id", it, 0)
                }
                hash?.let {
                    addParam("hash", it)
                }
                snippetId?.let {
                    addParam("snippet_id", it)
                }
                title?.let {
                    addParam("title", it)
                }
                description?.let {
                    addParam("description", it)
                }
                expiredAt?.let {
                    // expiredAt is a plain Int sent without any bound, unlike the ID parameters of
                    // this method.
                    addParam("expired_at", it)
                }
                imageUrl?.let {
                    addParam("image_url", it)
                }
                smallImageUrl?.let {
                    addParam("small_image_url", it)
                }
                button?.let {
                    // button is a single DTO, so only its one value is sent. vkRef, by contrast,
                    // is mapped element by element.
                    addParam("button", it.value)
                }
            }

    /**
     * Adds an application to a group.
     *
     * @param appId Application ID.
     * @param groupId Group ID.
     * @param shouldSendPush Whether to send a push.
     */
    fun appsAddToGroup(
            appId: Int,
            groupId: UserId,
            shouldSendPush: Boolean? = null
    ): ApiMethodCall<BaseBoolIntDto> = InternalApiMethodCall("apps.addToGroup", {
                // The result type BaseBoolIntDto is shared with five other methods in this
                // interface, each with its own identical-bodied parser.
                parseAddToGroupResponse(it)
            }).apply {
                // app_id takes lower bound 0 and group_id takes 1, the same pair as APP_ID_MIN and
                // GROUP_ID_MIN in AppsAddToGroupRestrictions. Swapping the two literals would pair
                // each ID with the other's bound.
                addParam("app_id", appId, 0)
                addParam("group_id", groupId, 1)
                // shouldSendPush is a nullable Boolean. false is still added as should_send_push,
                // and only null leaves the key out.
                shouldSendPush?.let {
                    addParam("should_send_push", it)
                }
            }

    /**
     * Informs that adding to the main screen was shown on the device.
     *
     * @param appId Application ID.
     * @param type Device type.
     */
    fun appsAddToMainScreenDeviceShown(appId: Int, type: AppsAddToMainScreenDeviceShownTypeDto):
            ApiMethodCall<AppsAddToMainScreenDeviceShownResponseDto> =
            InternalApiMethodCall("apps.addToMainScreenDeviceShown", {
                // type is a required DTO, so every request from this method carries both app_id
                // and type.
                parseAddToMainScreenDeviceShownResponse(it)
            }).apply {
                addParam("app_id", appId, 0)
                // The DTO is sent by its value property, the same treatment the enum-like
                // arguments get throughout this interface.
                addParam("type", type.value)
            }

    /**
     * Adds an application to the menu.
     *
     * @param appId Application ID.
     */
    fun appsAddToMenu(appId: Int): ApiMethodCall<BaseOkResponseDto> =
            InternalApiMethodCall("apps.addToMenu", {
                // appsAddToMenu and appsRemoveFromMenu send the same single app_id with the same
                // lower bound of 0. Both parse into BaseOkResponseDto.
                parseAddToMenuResponse(it)
            }).apply {
                addParam("app_id", appId, 0)
            }

    /**
     * Allows notifications from an application.
     *
     * @param appId Application ID.
     */
    fun appsAllowNotifications(appId: Int): ApiMethodCall<BaseOkResponseDto> =
            InternalApiMethodCall("apps.allowNotifications", {
                // appsAllowNotifications and appsDenyNotifications differ only in their method
                // name and parser. Both send app_id with bound 0 and yield BaseOkResponseDto.
                parseAllowNotificationsResponse(it)
            }).apply {
                addParam("app_id", appId, 0)
            }

    /**
     * Changes application badge status.
     *
     * @param appId Application ID.
     * @param isBadgeAllowed Whether badges are allowed.
     */
    fun appsChangeAppBadgeStatus(appId: Int, isBadgeAllowed: Boolean):
            ApiMethodCall<BaseBoolIntDto> = InternalApiMethodCall("apps.changeAppBadgeStatus", {
                // Parsed as BaseBoolIntDto, the same result type as appsRecommend and
                // appsSetGameIsInstalled.
                parseChangeAppBadgeStatusResponse(it)
            }).apply {
                // Both values are sent as given: app_id with no bound and no Restrictions object,
                // and is_badge_allowed as a plain Boolean. false is therefore sent, not skipped.
                addParam("app_id", appId)
                addParam("is_badge_allowed", isBadgeAllowed)
            }

    /**
     * Checks allowed scopes of an application.
     *
     * @param appId Application ID.
     * @param scopes Scopes to check.
     */
    fun appsCheckAllowedScopes(appId: Int, scopes: List<AppsCheckAllowedScopesScopesDto>):
            ApiMethodCall<List<AppsMemberAllowedScopeItemDto>> =
            InternalApiMethodCall("apps.checkAllowedScopes", {
                // The result is a List, so its parser has to build a nested List type, not name
                // one DTO class.
                parseCheckAllowedScopesResponse(it)
            }).apply {
                addParam("app_id", appId, 0)
                // scopes is required. An empty list still goes through map and is added as an
                // empty list.
                addParam("scopes", scopes.map { it.value })
            }

    /**
     * Checks friend info for an invite.
     *
     * @param userId Friend ID.
     * @param appId Application ID.
     */
    fun appsCheckInviteFriend(userId: UserId, appId: Int):
            ApiMethodCall<AppsCheckInviteFriendResponseDto> =
            InternalApiMethodCall("apps.checkInviteFriend", {
                // The reply is parsed into AppsCheckInviteFriendResponseDto, not the
                // BaseBoolIntDto that appsInviteFriend yields.
                parseCheckInviteFriendResponse(it)
            }).apply {
                // user_id takes the 0 bound and app_id the 1 bound, matching USER_ID_MIN and
                // APP_ID_MIN in AppsCheckInviteFriendRestrictions.
                addParam("user_id", userId, 0)
                addParam("app_id", appId, 1)
            }

    /**
     * Clears app recents.
     *
     * @param platform Platform.
     */
    fun appsClearRecents(platform: AppsClearRecentsPlatformDto? = null):
            ApiMethodCall<BaseOkResponseDto> = InternalApiMethodCall("apps.clearRecents", {
                parseClearRecentsResponse(it)
            }).apply {
                // With platform left null, the request carries no parameters at all.
                platform?.let {
                    addParam("platform", it.value)
                }
            }

    /**
     * Confirms the application policy.
     *
     * @param appId Application ID.
     */
    fun appsConfirmPolicy(appId: Int): ApiMethodCall<BaseOkResponseDto> =
            InternalApiMethodCall("apps.confirmPolicy", {
                parseConfirmPolicyResponse(it)
            }).apply {
                // Same single-parameter shape as appsAddToMenu, with app_id bounded below by 0.
                addParam("app_id", appId, 0)
            }

    /**
     * Deletes application requests.
     *
     * @param requestIds Request IDs.
     */
    fun appsDeleteRequest(requestIds: List<Int>): ApiMethodCall<BaseOkResponseDto> =
            InternalApiMethodCall("apps.deleteRequest", {
                parseDeleteRequestResponse(it)
            }).apply {
                // request_ids is added as a plain List<Int> with no bound. appsMarkRequestAsRead
                // sends its IDs the same way.
                addParam("request_ids", requestIds)
            }

    /**
     * Denies notifications from an application.
     *
     * @param appId Application ID.
     */
    fun appsDenyNotifications(appId: Int): ApiMethodCall<BaseOkResponseDto> =
            InternalApiMethodCall("apps.denyNotifications", {
                parseDenyNotificationsResponse(it)
            }).apply {
                // Counterpart of appsAllowNotifications, with the same parameter and bound.
                addParam("app_id", appId, 0)
            }

    /**
     * Returns applications data.
     *
     * @param appId Application ID.
     * @param ownerId User ID or community ID.
     * @param url Page URL.
     * @param appIds Application IDs.
     * @param platform Platform.
     * @param extended Whether to return extended data.
     * @param returnFriends Whether to return friends.
     * @param fields User fields to return.
     * @param nameCase Case for declension of user names.
     * @param appFields Application fields.
     */
    fun appsGet(
            appId: Int? = null,
            ownerId: UserId? = null,
            url: String? = null,
            appIds: List<Int>? = null,
            platform: AppsGetPlatformDto? = null,
            extended: Boolean? = null,
            returnFriends: Boolean? = null,
            fields: List<UsersFieldsDto>? = null,
            nameCase: String? = null,
            ref: String? = null,
            refSectionId: Int? = null,
            appFields: List<AppsAppFieldsDto>? = null
    ): ApiMethodCall<AppsGetResponseDto> = InternalApiMethodCall("apps.get", {
                // Each of the twelve optional arguments has its own let guard. For example,
                // appsGet(appId = 7, extended = true) adds only app_id, with bound 0, and
                // extended, leaving the other ten keys out of the request.
                parseGetResponse(it)
            }).apply {
                appId?.let {
                    addParam("app_id", it, 0)
                }
                ownerId?.let {
                    addParam("owner_id", it)
                }
                url?.let {
                    addParam("url", it)
                }
                appIds?.let {
                    // appId and appIds can both be set, and both are then added. Nothing here
                    // makes them exclusive.
                    addParam("app_ids", it)
                }
                platform?.let {
                    addParam("platform", it.value)
                }
                extended?.let {
                    addParam("extended", it)
                }
                returnFriends?.let {
                    addParam("return_friends", it)
                }
                fields?.let {
                    // fields holds UsersFieldsDto, while appFields below holds AppsAppFieldsDto.
                    // Both are sent as the list of their value properties.
                    addParam("fields", it.map { it.value })
                }
                nameCase?.let {
                    addParam("name_case", it)
                }
                ref?.let {
                    addParam("ref", it)
                }
                refSectionId?.let {
                    // ref_section_id is added with no bound, unlike app_id at the top of this
                    // block.
                    addParam("ref_section_id", it)
                }
                appFields?.let {
                    addParam("app_fields", it.map { it.value })
                }
            }

    /**
     * Returns the app about screen.
     *
     * @param appId Application ID.
     */
    fun appsGetAboutScreen(appId: Int): ApiMethodCall<AppsGetAboutScreenResponseDto> =
            InternalApiMethodCall("apps.getAboutScreen", {
                // Single-argument request whose app_id bound matches
                // AppsGetAboutScreenRestrictions.APP_ID_MIN.
                parseGetAboutScreenResponse(it)
            }).apply {
                addParam("app_id", appId, 0)
            }

    /**
     * Returns apps which can be used with the action menu banner.
     *
     * @param appId Application ID.
     */
    fun appsGetActionMenuApps(appId: Int): ApiMethodCall<AppsGetActionMenuAppsResponseDto> =
            InternalApiMethodCall("apps.getActionMenuApps", {
                // appsGetActionMenuApps and appsGetActionMenuBanner send the same app_id with
                // bound 0. The first parses into AppsGetActionMenuAppsResponseDto, the second into
                // AppsActionBannerDto.
                parseGetActionMenuAppsResponse(it)
            }).apply {
                addParam("app_id", appId, 0)
            }

    /**
     * Returns the action menu banner.
     *
     * @param appId Application ID.
     */
    fun appsGetActionMenuBanner(appId: Int): ApiMethodCall<AppsActionBannerDto> =
            InternalApiMethodCall("apps.getActionMenuBanner", {
                parseGetActionMenuBannerResponse(it)
            }).apply {
                addParam("app_id", appId, 0)
            }

    /**
     * Returns games activity.
     *
     * @param platform Platform.
     * @param fields Profile fields to return.
     * @param nameCase Case for declension of user names.
     * @param startFrom Offset to fetch the next page.
     * @param count Number of items to fetch.
     * @param filterAppId Application ID filter.
     */
    fun appsGetActivity(
            platform: AppsGetActivityPlatformDto? = null,
            fields: List<String>? = null,
            nameCase: String? = null,
            startFrom: String? = null,
            count: Int? = null,
            filterAppId: Int? = null
    ): ApiMethodCall<AppsGetActivityResponseDto> = InternalApiMethodCall("apps.getActivity", {
                // All six arguments are optional, so appsGetActivity() sends an empty parameter
                // set.
                parseGetActivityResponse(it)
            }).apply {
                platform?.let {
                    addParam("platform", it.value)
                }
                fields?.let {
                    // fields is a List<String> added as it stands. The UsersFieldsDto lists in
                    // other methods are mapped to value first.
                    addParam("fields", it)
                }
                nameCase?.let {
                    addParam("name_case", it)
                }
                startFrom?.let {
                    // startFrom is a String passed through unchanged. Most other paging parameters
                    // in this interface are Int offsets with a lower bound.
                    addParam("start_from", it)
                }
                count?.let {
                    // count gets both a lower and an upper bound, 0 and 1000, equal to COUNT_MIN
                    // and COUNT_MAX in AppsGetActivityRestrictions. For example, count = 50 lies
                    // inside that range and count = 1500 lies above it.
                    addParam("count", it, 0, 1000)
                }
                filterAppId?.let {
                    addParam("filter_app_id", it, 0)
                }
            }

    /**
     * Returns the "Add to profile" modal card.
     *
     * @param appId Mini app ID.
     */
    fun appsGetAddToProfileModalCard(appId: Int): ApiMethodCall<AppsGetAddToProfileModalCardResponseDto> =
            InternalApiMethodCall("apps.getAddToProfileModalCard", {
                // No Restrictions object exists for this method, and the app_id below is added
                // without a bound.
                parseGetAddToProfileModalCardResponse(it)
            }).apply {
                addParam("app_id", appId)
            }

    /**
     * Returns the advertisement config.
     */
    fun appsGetAdvertisementConfig(): ApiMethodCall<AppsAdsSlotsDto> =
            InternalApiMethodCall("apps.getAdvertisementConfig", {
                // The method takes no arguments, so there is no apply block. The returned call
                // holds just the method name and the parser.
                parseGetAdvertisementConfigResponse(it)
            })

    /**
     * Returns app launch params.
     *
     * @param miniAppId Mini app ID.
     * @param referer Launch source.
     * @param groupId Group ID.
     * @param vkProfileId VK profile ID.
     */
    fun appsGetAppLaunchParams(
            miniAppId: Int,
            referer: String,
            groupId: UserId? = null,
            vkProfileId: UserId? = null
    ): ApiMethodCall<AppsGetAppLaunchParamsResponseDto> =
            InternalApiMethodCall("apps.getAppLaunchParams", {
                parseGetAppLaunchParamsResponse(it)
            }).apply {
                // mini_app_id, group_id and vk_profile_id all start at 1, as in
                // AppsGetAppLaunchParamsRestrictions. referer is a required String and is added on
                // every call.
                addParam("mini_app_id", miniAppId, 1)
                addParam("referer", referer)
                groupId?.let {
                    addParam("group_id", it, 1)
                }
                vkProfileId?.let {
                    addParam("vk_profile_id", it, 1)
                }
            }

    /**
     * Returns items for the attach picker.
     *
     * @param peerId Peer ID.
     * @param type Type.
     */
    fun appsGetAttachPickerList(peerId: UserId, type: AppsGetAttachPickerListTypeDto):
            ApiMethodCall<AppsGetAttachPickerListResponseDto> =
            InternalApiMethodCall("apps.getAttachPickerList", {
                parseGetAttachPickerListResponse(it)
            }).apply {
                // Both parameters are required. peer_id carries no bound, as in
                // appsAddInMessengerAppAction.
                addParam("peer_id", peerId)
                addParam("type", type.value)
            }

    /**
     * Returns the applications catalog.
     *
     * @param sort Sort order.
     * @param offset Offset needed to output a specific subset of apps.
     * @param count Number of apps to return.
     * @param platform Platform filter.
     * @param extended Whether to return extended data.
     * @param returnFriends Whether to return friends.
     * @param fields User fields to return.
     * @param nameCase Case for declension of user names.
     * @param q Search query string.
     * @param genreId Genre filter.
     * @param sectionId Section filter.
     * @param filter Applications filter.
     */
    fun appsGetCatalog(
            sort: AppsGetCatalogSortDto? = null,
            offset: Int? = null,
            count: Int? = null,
            platform: String? = null,
            extended: Boolean? = null,
            returnFriends: Boolean? = null,
            fields: List<UsersFieldsDto>? = null,
            nameCase: String? = null,
            q: String? = null,
            genreId: Int? = null,
            sectionId: Int? = null,
            filter: AppsGetCatalogFilterDto? = null
    ): ApiMethodCall<AppsCatalogListDto> = InternalApiMethodCall("apps.getCatalog", {
                // The parsed result is AppsCatalogListDto. Of all twelve arguments, only the
                // optional ones that are non-null are added.
                parseGetCatalogResponse(it)
            }).apply {
                sort?.let {
                    // sort and filter are DTOs sent by value. platform below is a raw String,
                    // unlike the platform DTOs that appsGetRecents and others take.
                    addParam("sort", it.value)
                }
                offset?.let {
                    addParam("offset", it, 0)
                }
                count?.let {
                    // count has only the lower bound 0 here. appsGetCollectionApps caps its count
                    // at 100 and appsGetActivity at 1000.
                    addParam("count", it, 0)
                }
                platform?.let {
                    addParam("platform", it)
                }
                extended?.let {
                    addParam("extended", it)
                }
                returnFriends?.let {
                    addParam("return_friends", it)
                }
                fields?.let {
                    addParam("fields", it.map { it.value })
                }
                nameCase?.let {
                    addParam("name_case", it)
                }
                q?.let {
                    addParam("q", it)
                }
                genreId?.let {
                    // genre_id and section_id both start at 0, as GENRE_ID_MIN and SECTION_ID_MIN
                    // in AppsGetCatalogRestrictions state.
                    addParam("genre_id", it, 0)
                }
                sectionId?.let {
                    addParam("section_id", it, 0)
                }
                filter?.let {
                    addParam("filter", it.value)
                }
            }

    /**
     * Returns catalog activities.
     */
    fun appsGetCatalogActivities(): ApiMethodCall<List<AppsCatalogActivityItemDto>> =
            InternalApiMethodCall("apps.getCatalogActivities", {
                // No arguments are taken. The reply is read as a list of
                // AppsCatalogActivityItemDto, not a single wrapper object.
                parseGetCatalogActivitiesResponse(it)
            })

    /**
     * Returns the next random game from the games catalog.
     *
     * @param appFields Application fields.
     */
    fun appsGetCatalogNextRandomGame(appFields: List<AppsAppFieldsDto>? = null):
            ApiMethodCall<AppsGamesCatalogDto> = InternalApiMethodCall("apps.getCatalogNextRandomGame", {
                // Shares the AppsGamesCatalogDto result type with appsGetGamesCatalog, and each
                // has its own identical parser.
                parseGetCatalogNextRandomGameResponse(it)
            }).apply {
                appFields?.let {
                    addParam("app_fields", it.map { it.value })
                }
            }

    /**
     * Returns apps in a collection.
     *
     * @param collectionId Collection ID.
     * @param offset Offset needed to output a specific subset of apps.
     * @param count Number of apps to return.
     * @param returnFriends Whether to return friends.
     * @param friendsFields Friend fields to return.
     */
    fun appsGetCollectionApps(
            collectionId: Int,
            offset: Int? = null,
            count: Int? = null,
            returnFriends: Boolean? = null,
            friendsFields: List<UsersFieldsDto>? = null
    ): ApiMethodCall<AppsGetCollectionAppsResponseDto> =
            InternalApiMethodCall("apps.getCollectionApps", {
                parseGetCollectionAppsResponse(it)
            }).apply {
                // collection_id is required and bounded below by 0. In the count pair 0..100
                // below, 100 equals AppsGetCollectionAppsRestrictions.COUNT_MAX.
                addParam("collection_id", collectionId, 0)
                offset?.let {
                    addParam("offset", it, 0)
                }
                count?.let {
                    addParam("count", it, 0, 100)
                }
                returnFriends?.let {
                    addParam("return_friends", it)
                }
                friendsFields?.let {
                    // The key here is friends_fields, not the fields key that appsGet and
                    // appsGetCatalog use for the same UsersFieldsDto list.
                    addParam("friends_fields", it.map { it.value })
                }
            }

    /**
     * Returns device permissions with values.
     *
     * @param appId Application ID.
     * @param deviceId Device ID.
     */
    fun appsGetDevicePermissions(appId: Int, deviceId: String):
            ApiMethodCall<AppsGetDevicePermissionsResponseDto> =
            InternalApiMethodCall("apps.getDevicePermissions", {
                parseGetDevicePermissionsResponse(it)
            }).apply {
                addParam("app_id", appId, 0)
                // device_id is a required String sent without a length limit.
                // appsSetDevicePermissions sends the same app_id and device_id pair.
                addParam("device_id", deviceId)
            }

    /**
     * Returns the URL to run an embedded application.
     *
     * @param appId Application ID.
     * @param ownerId User ID or community ID.
     * @param url Page URL.
     * @param ref Launch source.
     * @param trackCode Track code.
     */
    fun appsGetEmbeddedUrl(
            appId: Int,
            ownerId: UserId? = null,
            url: String? = null,
            ref: String? = null,
            trackCode: String? = null
    ): ApiMethodCall<AppsGetEmbeddedUrlResponseDto> =
            InternalApiMethodCall("apps.getEmbeddedUrl", {
                parseGetEmbeddedUrlResponse(it)
            }).apply {
                // app_id is the only required argument and the only one bounded. ownerId, url, ref
                // and trackCode are added only when non-null.
                addParam("app_id", appId, 0)
                ownerId?.let {
                    addParam("owner_id", it)
                }
                url?.let {
                    addParam("url", it)
                }
                ref?.let {
                    addParam("ref", it)
                }
                trackCode?.let {
                    addParam("track_code", it)
                }
            }

    /**
     * Returns a list of the current user's friends for an application.
     *
     * @param appId Application ID.
     * @param extended Whether to return extended data.
     * @param count Number of friends to return.
     * @param offset Offset needed to output a specific subset of friends.
     * @param type Friends list type.
     * @param fields User fields to return.
     * @param query Search query.
     */
    fun appsGetFriendsList(
            appId: Int? = null,
            extended: Boolean? = null,
            count: Int? = null,
            offset: Int? = null,
            type: AppsGetFriendsListTypeDto? = null,
            fields: List<UsersFieldsDto>? = null,
            query: String? = null
    ): ApiMethodCall<AppsGetFriendsListResponseDto> =
            InternalApiMethodCall("apps.getFriendsList", {
                parseGetFriendsListResponse(it)
            }).apply {
                appId?.let {
                    addParam("app_id", it, 0)
                }
                extended?.let {
                    addParam("extended", it)
                }
                count?.let {
                    // count runs from 0 to 5000, as in AppsGetFriendsListRestrictions. offset has
                    // only a lower bound.
                    addParam("count", it, 0, 5000)
                }
                offset?.let {
                    addParam("offset", it, 0)
                }
                type?.let {
                    // type is optional here. When it is null, no type key is sent.
                    addParam("type", it.value)
                }
                fields?.let {
                    addParam("fields", it.map { it.value })
                }
                query?.let {
                    // maxLength is named so that only an upper limit is given for this string. 256
                    // equals QUERY_MAX_LENGTH in AppsGetFriendsListRestrictions.
                    addParam("query", it, maxLength = 256)
                }
            }

    /**
     * Returns extended friends info.
     *
     * @param appId Application ID.
     * @param count Number of friends to return.
     * @param offset Offset needed to output a specific subset of friends.
     * @param type Friends list type.
     * @param fields User fields to return.
     * @param query Search query.
     */
    fun appsGetFriendsListExtended(
            appId: Int? = null,
            count: Int? = null,
            offset: Int? = null,
            type: AppsGetFriendsListExtendedTypeDto? = null,
            fields: List<UsersFieldsDto>? = null,
            query: String? = null
    ): ApiMethodCall<AppsGetFriendsListExtendedResponseDto> =
            InternalApiMethodCall("apps.getFriendsList", {
                // The method name string is the same as in appsGetFriendsList, but the parser
                // differs. The reply is read as AppsGetFriendsListExtendedResponseDto, so callers
                // pick the result shape by picking the Kotlin method.
                parseGetFriendsListExtendedResponse(it)
            }).apply {
                appId?.let {
                    addParam("app_id", it, 0)
                }
                // Unlike every other parameter in this method, extended is always added, and
                // always as true. appsGetFriendsList adds it only when the caller sets it.
                addParam("extended", true)
                count?.let {
                    addParam("count", it, 0, 5000)
                }
                offset?.let {
                    addParam("offset", it, 0)
                }
                type?.let {
                    addParam("type", it.value)
                }
                fields?.let {
                    addParam("fields", it.map { it.value })
                }
                query?.let {
                    // The limit of 256 is the same as in appsGetFriendsList and equals
                    // AppsGetFriendsListExtendedRestrictions.QUERY_MAX_LENGTH.
                    addParam("query", it, maxLength = 256)
                }
            }

    /**
     * Returns games from the games catalog.
     *
     * @param tabId Tab ID.
     * @param count Number of games to return.
     * @param offset Offset needed to output a specific subset of games.
     * @param tabsToggleState Tabs toggle state.
     * @param screen Screen name.
     * @param appFields Application fields.
     */
    fun appsGetGamesCatalog(
            tabId: Int? = null,
            count: Int? = null,
            offset: Int? = null,
            tabsToggleState: AppsGetGamesCatalogTabsToggleStateDto? = null,
            screen: AppsGetGamesCatalogScreenDto? = null,
            appFields: List<AppsAppFieldsDto>? = null
    ): ApiMethodCall<AppsGamesCatalogDto> = InternalApiMethodCall("apps.getGamesCatalog", {
                parseGetGamesCatalogResponse(it)
            }).apply {
                tabId?.let {
                    // tab_id, count and offset all have lower bound 0 and no upper bound, matching
                    // AppsGetGamesCatalogRestrictions.
                    addParam("tab_id", it, 0)
                }
                count?.let {
                    addParam("count", it, 0)
                }
                offset?.let {
                    addParam("offset", it, 0)
                }
                tabsToggleState?.let {
                    // tabsToggleState and screen are DTOs sent by value, like the other enum-like
                    // arguments.
                    addParam("tabs_toggle_state", it.value)
                }
                screen?.let {
                    addParam("screen", it.value)
                }
                appFields?.let {
                    addParam("app_fields", it.map { it.value })
                }
            }

    /**
     * Returns the groups list of an application.
     *
     * @param appId Application ID.
     */
    fun appsGetGroupsList(appId: Int): ApiMethodCall<AppsGetGroupsListResponseDto> =
            InternalApiMethodCall("apps.getGroupsList", {
                // Single app_id request. Its bound of 0 equals
                // AppsGetGroupsListRestrictions.APP_ID_MIN.
                parseGetGroupsListResponse(it)
            }).apply {
                addParam("app_id", appId, 0)
            }

    /**
     * Returns the leaderboard of an application.
     *
     * @param global Whether to return the global rating.
     * @param appId Application ID.
     */
    fun appsGetLeaderboardByApp(
            global: Boolean? = null,
            userResult: Int? = null,
            appId: Int? = null
    ): ApiMethodCall<AppsGetLeaderboardByAppResponseDto> =
            InternalApiMethodCall("apps.getLeaderboardByApp", {
                // All three arguments are optional. global is a Boolean, so once set it is added
                // whether true or false.
                parseGetLeaderboardByAppResponse(it)
            }).apply {
                global?.let {
                    addParam("global", it)
                }
                userResult?.let {
                    // user_result takes lower bound 0, equal to USER_RESULT_MIN in
                    // AppsGetLeaderboardByAppRestrictions.
                    addParam("user_result", it, 0)
                }
                appId?.let {
                    addParam("app_id", it, 0)
                }
            }

    /**
     * Returns mini app categories.
     *
     * @param latitude Latitude of the location.
     * @param longitude Longitude of the location.
     */
    fun appsGetMiniAppCategories(latitude: Float? = null, longitude: Float? = null):
            ApiMethodCall<AppsMiniappsCatalogItemPayloadListDto> =
            InternalApiMethodCall("apps.getMiniAppCategories", {
                // latitude and longitude are independent Floats with no bounds. Either one can be
                // sent without the other.
                parseGetMiniAppCategoriesResponse(it)
            }).apply {
                latitude?.let {
                    addParam("latitude", it)
                }
                longitude?.let {
                    addParam("longitude", it)
                }
            }

    /**
     * Returns the mini apps catalog.
     *
     * @param limit Number of items per request.
     * @param plainLimit Number of items in a section.
     * @param offset Offset needed to output a specific subset of items.
     * @param lastSeenSectionId ID of the last seen section.
     * @param useMock Whether mock data is used.
     * @param latitude Latitude of the location.
     * @param longitude Longitude of the location.
     * @param activeFeatures Active features.
     * @param appFields Application fields.
     * @param sectionId Section ID.
     */
    fun appsGetMiniAppsCatalog(
            limit: Int? = null,
            plainLimit: Int? = null,
            offset: Int? = null,
            lastSeenSectionId: Int? = null,
            useMock: Boolean? = null,
            latitude: Float? = null,
            longitude: Float? = null,
            activeFeatures: List<String>? = null,
            appFields: List<AppsAppFieldsDto>? = null,
            sectionId: String? = null
    ): ApiMethodCall<AppsMiniappsCatalogDto> = InternalApiMethodCall("apps.getMiniAppsCatalog", {
                // Ten optional arguments are each added only when non-null. For example, limit =
                // 10 with offset = 20 adds just those two keys, each with lower bound 0.
                parseGetMiniAppsCatalogResponse(it)
            }).apply {
                limit?.let {
                    addParam("limit", it, 0)
                }
                plainLimit?.let {
                    addParam("plain_limit", it, 0)
                }
                offset?.let {
                    addParam("offset", it, 0)
                }
                lastSeenSectionId?.let {
                    addParam("last_seen_section_id", it, 0)
                }
                useMock?.let {
                    // useMock is added as a plain Boolean, like any other flag. Nothing in this
                    // method acts on it locally.
                    addParam("use_mock", it)
                }
                latitude?.let {
                    addParam("latitude", it)
                }
                longitude?.let {
                    addParam("longitude", it)
                }
                activeFeatures?.let {
                    // activeFeatures is a List<String> added unchanged, with no mapping step.
                    addParam("active_features", it)
                }
                appFields?.let {
                    addParam("app_fields", it.map { it.value })
                }
                sectionId?.let {
                    // section_id is a String here, while appsGetCatalog takes an Int section_id
                    // with bound 0.
                    addParam("section_id", it)
                }
            }

    /**
     * Returns the mini apps search catalog.
     *
     * @param latitude Latitude of the location.
     * @param longitude Longitude of the location.
     * @param activeFeatures Active features.
     * @param appFields Application fields.
     */
    fun appsGetMiniAppsCatalogSearch(
            latitude: Float? = null,
            longitude: Float? = null,
            activeFeatures: List<String>? = null,
            appFields: List<AppsAppFieldsDto>? = null
    ): ApiMethodCall<AppsMiniappsCatalogDto> =
            InternalApiMethodCall("apps.getMiniAppsCatalogSearch", {
                // Takes a subset of the arguments of appsGetMiniAppsCatalog and returns the same
                // AppsMiniappsCatalogDto type, through a separate parser with the same body.
                parseGetMiniAppsCatalogSearchResponse(it)
            }).apply {
                latitude?.let {
                    addParam("latitude", it)
                }
                longitude?.let {
                    addParam("longitude", it)
                }
                activeFeatures?.let {
                    addParam("active_features", it)
                }
                appFields?.let {
                    addParam("app_fields", it.map { it.value })
                }
            }

    /**
     * Returns the mini apps feed carousel.
     *
     * @param limit Number of items to return.
     * @param trackCode Track code.
     */
    fun appsGetMiniAppsFeedCarousel(limit: Int? = null, trackCode: String? = null):
            ApiMethodCall<NewsfeedItemAppsCarouselDto> =
            InternalApiMethodCall("apps.getMiniAppsFeedCarousel", {
                // The result type NewsfeedItemAppsCarouselDto comes from the newsfeed DTO package,
                // not the apps one.
                parseGetMiniAppsFeedCarouselResponse(it)
            }).apply {
                limit?.let {
                    // limit has lower bound 0, equal to
                    // AppsGetMiniAppsFeedCarouselRestrictions.LIMIT_MIN.
                    addParam("limit", it, 0)
                }
                trackCode?.let {
                    addParam("track_code", it)
                }
            }

    /**
     * Returns app recents.
     *
     * @param platform Platform.
     * @param count Number of items to fetch.
     * @param offset Offset to fetch the next page.
     * @param screen Screen name.
     */
    fun appsGetRecents(
            platform: AppsGetRecentsPlatformDto,
            count: Int? = null,
            offset: Int? = null,
            screen: AppsGetRecentsScreenDto? = null
    ): ApiMethodCall<AppsGetRecentsResponseDto> = InternalApiMethodCall("apps.getRecents", {
                parseGetRecentsResponse(it)
            }).apply {
                // platform is required, so every request from this method carries a platform key.
                addParam("platform", platform.value)
                count?.let {
                    // count is capped at 30, the smallest upper bound used in this interface,
                    // equal to AppsGetRecentsRestrictions.COUNT_MAX. For example, count = 30 is in
                    // range and count = 31 is above it.
                    addParam("count", it, 0, 30)
                }
                offset?.let {
                    addParam("offset", it, 0)
                }
                screen?.let {
                    addParam("screen", it.value)
                }
            }

    /**
     * Returns game recommendations.
     *
     * @param platform Platform.
     * @param count Number of items to fetch.
     * @param offset Offset to fetch the next page.
     * @param screen Screen.
     * @param appId Application ID.
     * @param ref Launch source.
     */
    fun appsGetRecommendations(
            platform: AppsGetRecommendationsPlatformDto,
            count: Int? = null,
            offset: Int? = null,
            screen: AppsGetRecommendationsScreenDto? = null,
            appId: Int? = null,
            ref: String? = null
    ): ApiMethodCall<AppsGetRecommendationsResponseDto> =
            InternalApiMethodCall("apps.getRecommendations", {
                parseGetRecommendationsResponse(it)
            }).apply {
                // platform is required here as well. The other five arguments are optional.
                addParam("platform", platform.value)
                count?.let {
                    addParam("count", it, 0)
                }
                offset?.let {
                    addParam("offset", it, 0)
                }
                screen?.let {
                    addParam("screen", it.value)
                }
                appId?.let {
                    // app_id is optional here and takes lower bound 0 when present.
                    addParam("app_id", it, 0)
                }
                ref?.let {
                    addParam("ref", it)
                }
            }

    /**
     * Returns application requests to the current user.
     *
     * @param platform Platform.
     * @param fields Additional fields list.
     * @param nameCase Case for declension of user names.
     * @param group Whether to group requests by applications.
     * @param filterAppId Application ID filter.
     * @param filterType Request type filter.
     */
    fun appsGetRequests(
            platform: AppsGetRequestsPlatformDto,
            fields: List<String>? = null,
            nameCase: String? = null,
            group: Boolean? = null,
            filterAppId: Int? = null,
            filterType: String? = null
    ): ApiMethodCall<AppsGetRequestsResponseDto> = InternalApiMethodCall("apps.getRequests", {
                parseGetRequestsResponse(it)
            }).apply {
                // platform is required. The other five request filters are added only when set.
                addParam("platform", platform.value)
                fields?.let {
                    // fields is a List<String> sent as is, as in appsGetActivity.
                    addParam("fields", it)
                }
                nameCase?.let {
                    addParam("name_case", it)
                }
                group?.let {
                    // group is a Boolean, so false is still added as the group key.
                    addParam("group", it)
                }
                filterAppId?.let {
                    addParam("filter_app_id", it, 0)
                }
                filterType?.let {
                    // filter_type is a free String with no length bound.
                    addParam("filter_type", it)
                }
            }

    /**
     * Returns application scopes.
     *
     * @param type Scopes type.
     * @param appId Application ID.
     */
    fun appsGetScopes(type: AppsGetScopesTypeDto? = null, appId: Int? = null):
            ApiMethodCall<AppsGetScopesResponseDto> = InternalApiMethodCall("apps.getScopes", {
                parseGetScopesResponse(it)
            }).apply {
                type?.let {
                    // Both arguments are optional. With neither set, the request has no
                    // parameters.
                    addParam("type", it.value)
                }
                appId?.let {
                    // app_id starts at 1 here, as AppsGetScopesRestrictions states, while most
                    // app_id parameters in this interface start at 0.
                    addParam("app_id", it, 1)
                }
            }

    /**
     * Returns the app secret hash.
     *
     * @param appId Application ID.
     * @param requestId Request ID.
     */
    fun appsGetSecretHash(appId: Int, requestId: String? = null):
            ApiMethodCall<AppsGetSecretHashResponseDto> = InternalApiMethodCall("apps.getSecretHash", {
                parseGetSecretHashResponse(it)
            }).apply {
                addParam("app_id", appId, 0)
                requestId?.let {
                    // request_id gets only a maximum length, 5000, equal to
                    // AppsGetSecretHashRestrictions.REQUEST_ID_MAX_LENGTH. app_id above keeps its
                    // numeric lower bound.
                    addParam("request_id", it, maxLength = 5000)
                }
            }

    /**
     * Returns VK Apps sections.
     *
     * @param sectionId Section ID.
     * @param latitude Latitude of the location.
     * @param longitude Longitude of the location.
     * @param categoryItemsLimit Number of items per category.
     * @param count Number of apps to return.
     * @param offset Offset needed to output a specific subset of apps.
     * @param appFields Application fields.
     */
    fun appsGetVkApps(
            sectionId: String? = null,
            latitude: Float? = null,
            longitude: Float? = null,
            categoryItemsLimit: Int? = null,
            count: Int? = null,
            offset: Int? = null,
            appFields: List<AppsAppFieldsDto>? = null
    ): ApiMethodCall<List<AppsVkAppsSectionDto>> = InternalApiMethodCall("apps.getVkApps", {
                // The result is a list of AppsVkAppsSectionDto, read through a nested List type in
                // its parser.
                parseGetVkAppsResponse(it)
            }).apply {
                sectionId?.let {
                    addParam("section_id", it)
                }
                latitude?.let {
                    addParam("latitude", it)
                }
                longitude?.let {
                    addParam("longitude", it)
                }
                categoryItemsLimit?.let {
                    // category_items_limit has lower bound 0, as in AppsGetVkAppsRestrictions.
                    addParam("category_items_limit", it, 0)
                }
                count?.let {
                    // count runs from 1 to 250 and offset from 0 to 9999, matching
                    // AppsGetVkAppsRestrictions. Most other count parameters start at 0, but this
                    // one starts at 1, as in appsSearch, so count = 0 lies below its range.
                    addParam("count", it, 1, 250)
                }
                offset?.let {
                    addParam("offset", it, 0, 9999)
                }
                appFields?.let {
                    addParam("app_fields", it.map { it.value })
                }
            }

    /**
     * Invites a friend to an application.
     *
     * @param userId Friend ID.
     * @param activity Activity to share.
     * @param appId Application ID.
     * @param requestKey Request key.
     */
    fun appsInviteFriend(
            userId: UserId,
            activity: AppsInviteFriendActivityDto? = null,
            appId: Int? = null,
            requestKey: String? = null
    ): ApiMethodCall<BaseBoolIntDto> = InternalApiMethodCall("apps.inviteFriend", {
                // The reply is BaseBoolIntDto, the same result type as appsAddToGroup.
                parseInviteFriendResponse(it)
            }).apply {
                // user_id is required with bound 0. The optional app_id takes bound 1, matching
                // AppsInviteFriendRestrictions.
                addParam("user_id", userId, 0)
                activity?.let {
                    addParam("activity", it.value)
                }
                appId?.let {
                    addParam("app_id", it, 1)
                }
                requestKey?.let {
                    addParam("request_key", it)
                }
            }

    /**
     * Checks whether notifications from an application are allowed.
     *
     * @param userId User ID.
     * @param appId Application ID.
     */
    fun appsIsNotificationsAllowed(userId: UserId? = null, appId: Int? = null):
            ApiMethodCall<AppsIsNotificationsAllowedResponseDto> =
            InternalApiMethodCall("apps.isNotificationsAllowed", {
                // Both arguments are optional. user_id takes lower bound 1 and app_id takes 0, as
                // in AppsIsNotificationsAllowedRestrictions.
                parseIsNotificationsAllowedResponse(it)
            }).apply {
                userId?.let {
                    addParam("user_id", it, 1)
                }
                appId?.let {
                    addParam("app_id", it, 0)
                }
            }

    /**
     * Marks application requests as read.
     *
     * @param requestIds Request IDs.
     */
    fun appsMarkRequestAsRead(requestIds: List<Int>): ApiMethodCall<BaseOkResponseDto> =
            InternalApiMethodCall("apps.markRequestAsRead", {
                parseMarkRequestAsReadResponse(it)
            }).apply {
                // request_ids is a required List<Int> without bounds, the same as in
                // appsDeleteRequest.
                addParam("request_ids", requestIds)
            }

    /**
     * Checks whether adding to the main screen needs to be shown on the device.
     *
     * @param appId Application ID.
     */
    fun appsNeedShowAddToMainScreenDevice(appId: Int):
            ApiMethodCall<AppsNeedShowAddToMainScreenDeviceResponseDto> =
            InternalApiMethodCall("apps.needShowAddToMainScreenDevice", {
                // Single app_id request with bound 0. Its reply type is its own
                // AppsNeedShowAddToMainScreenDeviceResponseDto.
                parseNeedShowAddToMainScreenDeviceResponse(it)
            }).apply {
                addParam("app_id", appId, 0)
            }

    /**
     * Checks whether an action needs to be shown.
     *
     * @param appId Application ID.
     * @param url URL of the launched mini app.
     */
    fun appsNeedToShowAction(appId: Int, url: String? = null):
            ApiMethodCall<AppsNeedToShowActionResponseDto> =
            InternalApiMethodCall("apps.needToShowAction", {
                parseNeedToShowActionResponse(it)
            }).apply {
                // app_id is required with bound 0. url is added only when non-null, with no length
                // limit.
                addParam("app_id", appId, 0)
                url?.let {
                    addParam("url", it)
                }
            }

    /**
     * Performs an onboarding panel action.
     *
     * @param action Onboarding action.
     * @param uid User ID.
     */
    fun appsPerformOnboardingPanel(action: AppsPerformOnboardingPanelActionDto, uid: UserId):
            ApiMethodCall<BaseOkResponseDto> =
            InternalApiMethodCall("apps.performOnboardingPanel", {
                parsePerformOnboardingPanelResponse(it)
            }).apply {
                // Both arguments are required. uid is a UserId with lower bound 0, equal to
                // AppsPerformOnboardingPanelRestrictions.UID_MIN.
                addParam("action", action.value)
                addParam("uid", uid, 0)
            }

    /**
     * Marks all notifications as read.
     */
    fun appsReadAllNotifications(): ApiMethodCall<BaseOkResponseDto> =
            InternalApiMethodCall("apps.readAllNotifications", {
                // Takes no arguments. It builds a call holding only the method name and the
                // parser, like appsGetAdvertisementConfig.
                parseReadAllNotificationsResponse(it)
            })

    /**
     * Recommends or unrecommends a game.
     *
     * @param appId Game application ID.
     * @param isRecommended Whether the game is recommended.
     */
    fun appsRecommend(appId: Int, isRecommended: Boolean): ApiMethodCall<BaseBoolIntDto> =
            InternalApiMethodCall("apps.recommend", {
                parseRecommendResponse(it)
            }).apply {
                // app_id starts at 1 here, matching AppsRecommendRestrictions.APP_ID_MIN.
                // is_recommended is sent whether true or false.
                addParam("app_id", appId, 1)
                addParam("is_recommended", isRecommended)
            }

    /**
     * Removes a mini app.
     *
     * @param id Mini app ID.
     */
    fun appsRemove(id: Int): ApiMethodCall<BaseOkResponseDto> = InternalApiMethodCall("apps.remove", {
                parseRemoveResponse(it)
            }).apply {
                // The key is id, not app_id, and it has lower bound 0, equal to
                // AppsRemoveRestrictions.ID_MIN.
                addParam("id", id, 0)
            }

    /**
     * Removes an application from the menu.
     *
     * @param appId Application ID.
     */
    fun appsRemoveFromMenu(appId: Int): ApiMethodCall<BaseOkResponseDto> =
            InternalApiMethodCall("apps.removeFromMenu", {
                parseRemoveFromMenuResponse(it)
            }).apply {
                // Counterpart of appsAddToMenu, with the same app_id bound of 0.
                addParam("app_id", appId, 0)
            }

    /**
     * Searches applications.
     *
     * @param q Search query.
     * @param filters Search filters.
     * @param offset Offset needed to output a specific subset of applications.
     * @param count Number of applications to return.
     * @param isGlobal Whether to search globally.
     * @param tagIds Tag IDs filter.
     */
    fun appsSearch(
            q: String? = null,
            filters: List<AppsSearchFiltersDto>? = null,
            offset: Int? = null,
            count: Int? = null,
            isGlobal: Boolean? = null,
            tagIds: List<Int>? = null
    ): ApiMethodCall<AppsSearchResponseDto> = InternalApiMethodCall("apps.search", {
                // All six arguments are optional, so appsSearch() sends no parameters.
                parseSearchResponse(it)
            }).apply {
                q?.let {
                    addParam("q", it)
                }
                filters?.let {
                    addParam("filters", it.map { it.value })
                }
                offset?.let {
                    // offset runs from 0 to 1000 and count from 1 to 200, matching
                    // AppsSearchRestrictions. For example, count = 200 at offset = 1000 is the
                    // furthest page that stays inside both ranges.
                    addParam("offset", it, 0, 1000)
                }
                count?.let {
                    addParam("count", it, 1, 200)
                }
                isGlobal?.let {
                    addParam("is_global", it)
                }
                tagIds?.let {
                    // tag_ids is a List<Int> sent unchanged and without bounds.
                    addParam("tag_ids", it)
                }
            }

    /**
     * Sends a request to another user.
     *
     * @param userId User ID.
     * @param appId Application ID.
     * @param text Request text.
     * @param type Request type.
     * @param requestName Request name.
     * @param name Name.
     * @param key Request key.
     * @param separate Separate.
     */
    fun appsSendRequest(
            userId: UserId,
            appId: Int? = null,
            text: String? = null,
            type: AppsSendRequestTypeDto? = null,
            requestName: String? = null,
            name: String? = null,
            key: String? = null,
            separate: Boolean? = null
    ): ApiMethodCall<Int> = InternalApiMethodCall("apps.sendRequest", {
                // The result is a bare Int, not a DTO, read by parseSendRequestResponse through
                // the boxed Integer type.
                parseSendRequestResponse(it)
            }).apply {
                // user_id is required and starts at 1, unlike the 0 bound on user_id in
                // appsInviteFriend.
                addParam("user_id", userId, 1)
                appId?.let {
                    addParam("app_id", it, 0)
                }
                text?.let {
                    addParam("text", it)
                }
                type?.let {
                    addParam("type", it.value)
                }
                requestName?.let {
                    addParam("request_name", it)
                }
                name?.let {
                    // name has a maximum length of 128, equal to
                    // AppsSendRequestRestrictions.NAME_MAX_LENGTH. text and request_name have no
                    // length limit.
                    addParam("name", it, maxLength = 128)
                }
                key?.let {
                    addParam("key", it)
                }
                separate?.let {
                    // separate is a Boolean, so false is still added.
                    addParam("separate", it)
                }
            }

    /**
     * Marks an action as shown.
     *
     * @param appId Application ID.
     * @param actionType Action type.
     * @param showType Show type.
     */
    fun appsSetActionShown(appId: Int, actionType: AppsSetActionShownActionTypeDto, showType:
            AppsSetActionShownShowTypeDto): ApiMethodCall<BaseOkResponseDto> =
            InternalApiMethodCall("apps.setActionShown", {
                parseSetActionShownResponse(it)
            }).apply {
                // All three arguments are required. The two DTOs are sent by their value
                // properties.
                addParam("app_id", appId, 0)
                addParam("action_type", actionType.value)
                addParam("show_type", showType.value)
            }

    /**
     * Sets a permission value for a device.
     *
     * @param appId Application ID.
     * @param deviceId Device ID.
     * @param name Permission name.
     * @param value Permission value.
     */
    fun appsSetDevicePermissions(
            appId: Int,
            deviceId: String,
            name: String,
            value: Boolean
    ): ApiMethodCall<BaseOkResponseDto> =
            InternalApiMethodCall("apps.setDevicePermissions", {
                parseSetDevicePermissionsResponse(it)
            }).apply {
                // All four arguments are required. value is a Boolean, so false is sent as a real
                // value.
                addParam("app_id", appId, 0)
                addParam("device_id", deviceId)
                addParam("name", name)
                addParam("value", value)
            }

    /**
     * Marks a game as installed.
     *
     * @param appId Application ID.
     * @param trackCode Track code.
     */
    fun appsSetGameIsInstalled(appId: Int, trackCode: String? = null):
            ApiMethodCall<BaseBoolIntDto> = InternalApiMethodCall("apps.setGameIsInstalled", {
                parseSetGameIsInstalledResponse(it)
            }).apply {
                // app_id is bounded here, unlike apps.addAppToFeedBlackList, which has the same
                // optional trackCode but no bound on app_id.
                addParam("app_id", appId, 0)
                trackCode?.let {
                    addParam("track_code", it)
                }
            }

    /**
     * Marks the unverified screen as shown.
     *
     * @param appId Application ID.
     */
    fun appsSetUnverifiedScreenShown(appId: Int): ApiMethodCall<BaseOkResponseDto> =
            InternalApiMethodCall("apps.setUnverifiedScreenShown", {
                parseSetUnverifiedScreenShownResponse(it)
            }).apply {
                // Single app_id request with bound 0, as in
                // AppsSetUnverifiedScreenShownRestrictions.
                addParam("app_id", appId, 0)
            }

    /**
     * Starts a call in an application.
     *
     * @param appId Application ID.
     */
    fun appsStartCall(appId: Int): ApiMethodCall<AppsStartCallResponseDto> =
            InternalApiMethodCall("apps.startCall", {
                // The reply type AppsStartCallResponseDto is used only by this method.
                parseStartCallResponse(it)
            }).apply {
                addParam("app_id", appId, 0)
            }

    /**
     * Uninstalls an application.
     *
     * @param appId Application ID.
     */
    fun appsUninstall(appId: Int): ApiMethodCall<BaseOkResponseDto> =
            InternalApiMethodCall("apps.uninstall", {
                parseUninstallResponse(it)
            }).apply {
                // Single app_id request, the last of the request methods. Its bound of 0 equals
                // AppsUninstallRestrictions.APP_ID_MIN.
                addParam("app_id", appId, 0)
            }

    /**
     * These nested objects are reached as AppsService.<ObjectName>.<CONSTANT>. Each const val is
     * inlined into any code that reads it, while the request methods above use their own literals.
     * A changed constant therefore alters neither the bounds passed to addParam nor
     * already-compiled readers until those are rebuilt.
     */
    object AppsAddInMessengerAppActionRestrictions {
        /**
         * The MIN and MAX values are typed Long even where the parameter they describe is an Int.
         */
        const val MESSAGE_ID_MIN: Long = 0L
    }

    object AppsAddSnippetRestrictions {
        const val GROUP_ID_MIN: Long = 0L
    }

    /**
     * The two IDs of apps.addToGroup have different minimums: 0 for the app and 1 for the group.
     */
    object AppsAddToGroupRestrictions {
        const val APP_ID_MIN: Long = 0L

        const val GROUP_ID_MIN: Long = 1L
    }

    object AppsAddToMainScreenDeviceShownRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsAddToMenuRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsAllowNotificationsRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsCheckAllowedScopesRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    /**
     * The pairing here, user 0 and app 1, is the same as in AppsInviteFriendRestrictions.
     */
    object AppsCheckInviteFriendRestrictions {
        const val USER_ID_MIN: Long = 0L

        const val APP_ID_MIN: Long = 1L
    }

    object AppsConfirmPolicyRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsDenyNotificationsRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsGetAboutScreenRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsGetActionMenuAppsRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsGetActionMenuBannerRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    /**
     * COUNT_MIN and COUNT_MAX, 0 and 1000, are the same two numbers passed for count in
     * appsGetActivity.
     */
    object AppsGetActivityRestrictions {
        const val COUNT_MIN: Long = 0L

        const val COUNT_MAX: Long = 1000L

        const val FILTER_APP_ID_MIN: Long = 0L
    }

    /**
     * All three minimums are 1, matching the three bounded parameters of appsGetAppLaunchParams.
     */
    object AppsGetAppLaunchParamsRestrictions {
        const val MINI_APP_ID_MIN: Long = 1L

        const val GROUP_ID_MIN: Long = 1L

        const val VK_PROFILE_ID_MIN: Long = 1L
    }

    /**
     * Holds only lower bounds. appsGetCatalog passes no upper bound for any of these four
     * parameters.
     */
    object AppsGetCatalogRestrictions {
        const val OFFSET_MIN: Long = 0L

        const val COUNT_MIN: Long = 0L

        const val GENRE_ID_MIN: Long = 0L

        const val SECTION_ID_MIN: Long = 0L
    }

    /**
     * COUNT_MAX of 100 is the cap appsGetCollectionApps passes for count.
     */
    object AppsGetCollectionAppsRestrictions {
        const val COLLECTION_ID_MIN: Long = 0L

        const val OFFSET_MIN: Long = 0L

        const val COUNT_MIN: Long = 0L

        const val COUNT_MAX: Long = 100L
    }

    object AppsGetDevicePermissionsRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsGetEmbeddedUrlRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    /**
     * Holds the same five values as AppsGetFriendsListRestrictions. Both objects describe requests
     * sent under the method name apps.getFriendsList.
     */
    object AppsGetFriendsListExtendedRestrictions {
        const val APP_ID_MIN: Long = 0L

        const val COUNT_MIN: Long = 0L

        const val COUNT_MAX: Long = 5000L

        const val OFFSET_MIN: Long = 0L

        /**
         * The length limits are Int, while the numeric minimums and maximums in these objects are
         * Long.
         */
        const val QUERY_MAX_LENGTH: Int = 256
    }

    object AppsGetFriendsListRestrictions {
        const val APP_ID_MIN: Long = 0L

        const val COUNT_MIN: Long = 0L

        const val COUNT_MAX: Long = 5000L

        const val OFFSET_MIN: Long = 0L

        const val QUERY_MAX_LENGTH: Int = 256
    }

    object AppsGetGamesCatalogRestrictions {
        const val TAB_ID_MIN: Long = 0L

        const val COUNT_MIN: Long = 0L

        const val OFFSET_MIN: Long = 0L
    }

    object AppsGetGroupsListRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsGetLeaderboardByAppRestrictions {
        const val USER_RESULT_MIN: Long = 0L

        const val APP_ID_MIN: Long = 0L
    }

    /**
     * All four minimums are 0, as passed for limit, plain_limit, offset and last_seen_section_id
     * in appsGetMiniAppsCatalog.
     */
    object AppsGetMiniAppsCatalogRestrictions {
        const val LIMIT_MIN: Long = 0L

        const val PLAIN_LIMIT_MIN: Long = 0L

        const val OFFSET_MIN: Long = 0L

        const val LAST_SEEN_SECTION_ID_MIN: Long = 0L
    }

    object AppsGetMiniAppsFeedCarouselRestrictions {
        const val LIMIT_MIN: Long = 0L
    }

    /**
     * A COUNT_MAX of 30 is the tightest count cap among these objects.
     */
    object AppsGetRecentsRestrictions {
        const val COUNT_MIN: Long = 0L

        const val COUNT_MAX: Long = 30L

        const val OFFSET_MIN: Long = 0L
    }

    object AppsGetRecommendationsRestrictions {
        const val COUNT_MIN: Long = 0L

        const val OFFSET_MIN: Long = 0L

        const val APP_ID_MIN: Long = 0L
    }

    object AppsGetRequestsRestrictions {
        const val FILTER_APP_ID_MIN: Long = 0L
    }

    object AppsGetRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    /**
     * One of the few app_id minimums set to 1; appsRecommend's is another.
     */
    object AppsGetScopesRestrictions {
        const val APP_ID_MIN: Long = 1L
    }

    object AppsGetSecretHashRestrictions {
        const val APP_ID_MIN: Long = 0L

        /**
         * The 5000 here is a string length, unlike the 5000 in the friends-list objects, which is
         * a count.
         */
        const val REQUEST_ID_MAX_LENGTH: Int = 5000
    }

    /**
     * This object and AppsSearchRestrictions are the only ones holding an OFFSET_MAX. Here it is
     * 9999, in search it is 1000.
     */
    object AppsGetVkAppsRestrictions {
        const val CATEGORY_ITEMS_LIMIT_MIN: Long = 0L

        const val COUNT_MIN: Long = 1L

        const val COUNT_MAX: Long = 250L

        const val OFFSET_MIN: Long = 0L

        const val OFFSET_MAX: Long = 9999L
    }

    object AppsInviteFriendRestrictions {
        const val USER_ID_MIN: Long = 0L

        const val APP_ID_MIN: Long = 1L
    }

    /**
     * The user minimum is 1 and the app minimum 0, the reverse of AppsInviteFriendRestrictions.
     */
    object AppsIsNotificationsAllowedRestrictions {
        const val USER_ID_MIN: Long = 1L

        const val APP_ID_MIN: Long = 0L
    }

    object AppsNeedShowAddToMainScreenDeviceRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsNeedToShowActionRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsPerformOnboardingPanelRestrictions {
        const val UID_MIN: Long = 0L
    }

    object AppsRecommendRestrictions {
        const val APP_ID_MIN: Long = 1L
    }

    object AppsRemoveFromMenuRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsRemoveRestrictions {
        const val ID_MIN: Long = 0L
    }

    /**
     * COUNT_MIN starts at 1, so a search page of zero items falls outside these limits.
     */
    object AppsSearchRestrictions {
        const val OFFSET_MIN: Long = 0L

        const val OFFSET_MAX: Long = 1000L

        const val COUNT_MIN: Long = 1L

        const val COUNT_MAX: Long = 200L
    }

    /**
     * NAME_MAX_LENGTH bounds only the name argument of appsSendRequest.
     */
    object AppsSendRequestRestrictions {
        const val USER_ID_MIN: Long = 1L

        const val APP_ID_MIN: Long = 0L

        const val NAME_MAX_LENGTH: Int = 128
    }

    object AppsSetActionShownRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsSetDevicePermissionsRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsSetGameIsInstalledRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsSetUnverifiedScreenShownRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    object AppsStartCallRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    /**
     * The last Restrictions object. Like most, it holds a single APP_ID_MIN of 0.
     */
    object AppsUninstallRestrictions {
        const val APP_ID_MIN: Long = 0L
    }

    /**
     * The whole reply is read from the reader as RootResponseDto<BaseBoolIntDto>, and only its
     * response field is returned. The runtime type comes from TypeToken.getParameterized because
     * the Kotlin type argument on fromJson is erased and does not reach Gson.
     */
    private fun parseAddAppToFeedBlackListResponse(it: JsonReader): BaseBoolIntDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseBoolIntDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseBoolIntDto::class.java).type)
        // Only response is taken from root, so the caller's ApiMethodCall yields the inner value,
        // not the envelope.
        return root.response
    }

    /**
     * Twenty parsers in this interface share this exact BaseOkResponseDto body and differ only in
     * name. Each request lambda names its own parser, so changing one method's result type touches
     * just that pair.
     */
    private fun parseAddInMessengerAppActionResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    /**
     * Same envelope pattern, with AppsAddSnippetResponseDto as the type argument of
     * RootResponseDto.
     */
    private fun parseAddSnippetResponse(it: JsonReader): AppsAddSnippetResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<AppsAddSnippetResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsAddSnippetResponseDto::class.java).type)
        return root.response
    }

    /**
     * Identical to parseAddAppToFeedBlackListResponse. Six parsers here return BaseBoolIntDto.
     */
    private fun parseAddToGroupResponse(it: JsonReader): BaseBoolIntDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseBoolIntDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseBoolIntDto::class.java).type)
        return root.response
    }

    /**
     * The parameterized type is RootResponseDto with AppsAddToMainScreenDeviceShownResponseDto as
     * its single argument.
     */
    private fun parseAddToMainScreenDeviceShownResponse(it: JsonReader):
            AppsAddToMainScreenDeviceShownResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsAddToMainScreenDeviceShownResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsAddToMainScreenDeviceShownResponseDto::class.java).type)
        return root.response
    }

    private fun parseAddToMenuResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    private fun parseAllowNotificationsResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    private fun parseChangeAppBadgeStatusResponse(it: JsonReader): BaseBoolIntDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseBoolIntDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseBoolIntDto::class.java).type)
        return root.response
    }

    /**
     * The type is built in two steps. The inner getParameterized makes
     * List<AppsMemberAllowedScopeItemDto>, and the outer one wraps that list in RootResponseDto.
     * Without the inner step, Gson would fill the list with its generic map objects, not the DTO
     * class.
     */
    private fun parseCheckAllowedScopesResponse(it: JsonReader):
            List<AppsMemberAllowedScopeItemDto> {
        val root = GsonHolder.gson.fromJson<RootResponseDto<List<AppsMemberAllowedScopeItemDto>>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                TypeToken.getParameterized(List::class.java,
                AppsMemberAllowedScopeItemDto::class.java).type).type)
        return root.response
    }

    /**
     * Reads AppsCheckInviteFriendResponseDto out of the envelope for appsCheckInviteFriend.
     */
    private fun parseCheckInviteFriendResponse(it: JsonReader):
            AppsCheckInviteFriendResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsCheckInviteFriendResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsCheckInviteFriendResponseDto::class.java).type)
        return root.response
    }

    private fun parseClearRecentsResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    private fun parseConfirmPolicyResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    private fun parseDeleteRequestResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    private fun parseDenyNotificationsResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    /**
     * Serves appsGet. The single DTO class AppsGetResponseDto is the type argument.
     */
    private fun parseGetResponse(it: JsonReader): AppsGetResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<AppsGetResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java, AppsGetResponseDto::class.java).type)
        return root.response
    }

    /**
     * Reads the about-screen DTO for appsGetAboutScreen.
     */
    private fun parseGetAboutScreenResponse(it: JsonReader): AppsGetAboutScreenResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<AppsGetAboutScreenResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetAboutScreenResponseDto::class.java).type)
        return root.response
    }

    /**
     * The action menu has two parsers with different DTOs; this one serves appsGetActionMenuApps.
     */
    private fun parseGetActionMenuAppsResponse(it: JsonReader): AppsGetActionMenuAppsResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGetActionMenuAppsResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetActionMenuAppsResponseDto::class.java).type)
        return root.response
    }

    /**
     * Serves appsGetActionMenuBanner and returns AppsActionBannerDto.
     */
    private fun parseGetActionMenuBannerResponse(it: JsonReader): AppsActionBannerDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<AppsActionBannerDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsActionBannerDto::class.java).type)
        return root.response
    }

    /**
     * Reads the activity page DTO returned to appsGetActivity.
     */
    private fun parseGetActivityResponse(it: JsonReader): AppsGetActivityResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<AppsGetActivityResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetActivityResponseDto::class.java).type)
        return root.response
    }

    private fun parseGetAddToProfileModalCardResponse(it: JsonReader):
            AppsGetAddToProfileModalCardResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGetAddToProfileModalCardResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetAddToProfileModalCardResponseDto::class.java).type)
        return root.response
    }

    /**
     * Serves the argument-free appsGetAdvertisementConfig and returns AppsAdsSlotsDto.
     */
    private fun parseGetAdvertisementConfigResponse(it: JsonReader): AppsAdsSlotsDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<AppsAdsSlotsDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsAdsSlotsDto::class.java).type)
        return root.response
    }

    /**
     * Reads AppsGetAppLaunchParamsResponseDto for appsGetAppLaunchParams.
     */
    private fun parseGetAppLaunchParamsResponse(it: JsonReader):
            AppsGetAppLaunchParamsResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGetAppLaunchParamsResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetAppLaunchParamsResponseDto::class.java).type)
        return root.response
    }

    private fun parseGetAttachPickerListResponse(it: JsonReader):
            AppsGetAttachPickerListResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGetAttachPickerListResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetAttachPickerListResponseDto::class.java).type)
        return root.response
    }

    /**
     * Serves appsGetCatalog with AppsCatalogListDto as the type argument.
     */
    private fun parseGetCatalogResponse(it: JsonReader): AppsCatalogListDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<AppsCatalogListDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsCatalogListDto::class.java).type)
        return root.response
    }

    /**
     * Second list-returning parser. It has the same nested List-inside-RootResponseDto
     * construction as parseCheckAllowedScopesResponse, with AppsCatalogActivityItemDto as the
     * element class.
     */
    private fun parseGetCatalogActivitiesResponse(it: JsonReader): List<AppsCatalogActivityItemDto>
            {
        val root = GsonHolder.gson.fromJson<RootResponseDto<List<AppsCatalogActivityItemDto>>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                TypeToken.getParameterized(List::class.java,
                AppsCatalogActivityItemDto::class.java).type).type)
        return root.response
    }

    /**
     * Same body as parseGetGamesCatalogResponse. Both read AppsGamesCatalogDto, one for the random
     * game and one for the catalog.
     */
    private fun parseGetCatalogNextRandomGameResponse(it: JsonReader): AppsGamesCatalogDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGamesCatalogDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGamesCatalogDto::class.java).type)
        return root.response
    }

    /**
     * Reads the collection apps page for appsGetCollectionApps.
     */
    private fun parseGetCollectionAppsResponse(it: JsonReader): AppsGetCollectionAppsResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGetCollectionAppsResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetCollectionAppsResponseDto::class.java).type)
        return root.response
    }

    /**
     * Reads the device permissions DTO asked for by app_id and device_id.
     */
    private fun parseGetDevicePermissionsResponse(it: JsonReader):
            AppsGetDevicePermissionsResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGetDevicePermissionsResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetDevicePermissionsResponseDto::class.java).type)
        return root.response
    }

    /**
     * Serves appsGetEmbeddedUrl with AppsGetEmbeddedUrlResponseDto as the type argument.
     */
    private fun parseGetEmbeddedUrlResponse(it: JsonReader): AppsGetEmbeddedUrlResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGetEmbeddedUrlResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetEmbeddedUrlResponseDto::class.java).type)
        return root.response
    }

    /**
     * This parser and parseGetFriendsListExtendedResponse below read replies to the same method
     * name into two different DTO classes.
     */
    private fun parseGetFriendsListResponse(it: JsonReader): AppsGetFriendsListResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGetFriendsListResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetFriendsListResponseDto::class.java).type)
        return root.response
    }

    /**
     * Used only by appsGetFriendsListExtended, whose request always carries extended set to true.
     */
    private fun parseGetFriendsListExtendedResponse(it: JsonReader):
            AppsGetFriendsListExtendedResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGetFriendsListExtendedResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetFriendsListExtendedResponseDto::class.java).type)
        return root.response
    }

    private fun parseGetGamesCatalogResponse(it: JsonReader): AppsGamesCatalogDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGamesCatalogDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGamesCatalogDto::class.java).type)
        return root.response
    }

    /**
     * Reads the groups list DTO for appsGetGroupsList.
     */
    private fun parseGetGroupsListResponse(it: JsonReader): AppsGetGroupsListResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGetGroupsListResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetGroupsListResponseDto::class.java).type)
        return root.response
    }

    /**
     * Reads the leaderboard DTO for appsGetLeaderboardByApp.
     */
    private fun parseGetLeaderboardByAppResponse(it: JsonReader):
            AppsGetLeaderboardByAppResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGetLeaderboardByAppResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetLeaderboardByAppResponseDto::class.java).type)
        return root.response
    }

    /**
     * Reads AppsMiniappsCatalogItemPayloadListDto for appsGetMiniAppCategories, a wrapper class,
     * not a Kotlin List.
     */
    private fun parseGetMiniAppCategoriesResponse(it: JsonReader):
            AppsMiniappsCatalogItemPayloadListDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsMiniappsCatalogItemPayloadListDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsMiniappsCatalogItemPayloadListDto::class.java).type)
        return root.response
    }

    /**
     * Same body as parseGetMiniAppsCatalogSearchResponse, since both methods return
     * AppsMiniappsCatalogDto.
     */
    private fun parseGetMiniAppsCatalogResponse(it: JsonReader): AppsMiniappsCatalogDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsMiniappsCatalogDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsMiniappsCatalogDto::class.java).type)
        return root.response
    }

    private fun parseGetMiniAppsCatalogSearchResponse(it: JsonReader): AppsMiniappsCatalogDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsMiniappsCatalogDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsMiniappsCatalogDto::class.java).type)
        return root.response
    }

    /**
     * The type argument comes from the newsfeed DTO package: NewsfeedItemAppsCarouselDto.
     */
    private fun parseGetMiniAppsFeedCarouselResponse(it: JsonReader):
            NewsfeedItemAppsCarouselDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<NewsfeedItemAppsCarouselDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                NewsfeedItemAppsCarouselDto::class.java).type)
        return root.response
    }

    /**
     * Reads the recents page for appsGetRecents.
     */
    private fun parseGetRecentsResponse(it: JsonReader): AppsGetRecentsResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<AppsGetRecentsResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetRecentsResponseDto::class.java).type)
        return root.response
    }

    /**
     * Reads the recommendations DTO for appsGetRecommendations.
     */
    private fun parseGetRecommendationsResponse(it: JsonReader):
            AppsGetRecommendationsResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGetRecommendationsResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetRecommendationsResponseDto::class.java).type)
        return root.response
    }

    /**
     * Reads AppsGetRequestsResponseDto for appsGetRequests.
     */
    private fun parseGetRequestsResponse(it: JsonReader): AppsGetRequestsResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsGetRequestsResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetRequestsResponseDto::class.java).type)
        return root.response
    }

    /**
     * Reads the scopes DTO for appsGetScopes.
     */
    private fun parseGetScopesResponse(it: JsonReader): AppsGetScopesResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<AppsGetScopesResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetScopesResponseDto::class.java).type)
        return root.response
    }

    /**
     * Reads AppsGetSecretHashResponseDto for appsGetSecretHash.
     */
    private fun parseGetSecretHashResponse(it: JsonReader): AppsGetSecretHashResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<AppsGetSecretHashResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsGetSecretHashResponseDto::class.java).type)
        return root.response
    }

    /**
     * Third list parser. The element class AppsVkAppsSectionDto is wrapped first in List and then
     * in RootResponseDto.
     */
    private fun parseGetVkAppsResponse(it: JsonReader): List<AppsVkAppsSectionDto> {
        val root = GsonHolder.gson.fromJson<RootResponseDto<List<AppsVkAppsSectionDto>>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                TypeToken.getParameterized(List::class.java,
                AppsVkAppsSectionDto::class.java).type).type)
        return root.response
    }

    private fun parseInviteFriendResponse(it: JsonReader): BaseBoolIntDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseBoolIntDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseBoolIntDto::class.java).type)
        return root.response
    }

    /**
     * Reads the notifications-allowed DTO for appsIsNotificationsAllowed.
     */
    private fun parseIsNotificationsAllowedResponse(it: JsonReader):
            AppsIsNotificationsAllowedResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsIsNotificationsAllowedResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsIsNotificationsAllowedResponseDto::class.java).type)
        return root.response
    }

    private fun parseMarkRequestAsReadResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    /**
     * Reads AppsNeedShowAddToMainScreenDeviceResponseDto, the answer to
     * appsNeedShowAddToMainScreenDevice.
     */
    private fun parseNeedShowAddToMainScreenDeviceResponse(it: JsonReader):
            AppsNeedShowAddToMainScreenDeviceResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsNeedShowAddToMainScreenDeviceResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsNeedShowAddToMainScreenDeviceResponseDto::class.java).type)
        return root.response
    }

    /**
     * Reads the need-to-show-action DTO for appsNeedToShowAction.
     */
    private fun parseNeedToShowActionResponse(it: JsonReader):
            AppsNeedToShowActionResponseDto {
        val root =
                GsonHolder.gson.fromJson<RootResponseDto<AppsNeedToShowActionResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsNeedToShowActionResponseDto::class.java).type)
        return root.response
    }

    private fun parsePerformOnboardingPanelResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    private fun parseReadAllNotificationsResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    private fun parseRecommendResponse(it: JsonReader): BaseBoolIntDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseBoolIntDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseBoolIntDto::class.java).type)
        return root.response
    }

    private fun parseRemoveResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    private fun parseRemoveFromMenuResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    /**
     * Serves appsSearch with AppsSearchResponseDto as the type argument.
     */
    private fun parseSearchResponse(it: JsonReader): AppsSearchResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<AppsSearchResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsSearchResponseDto::class.java).type)
        return root.response
    }

    private fun parseSendRequestResponse(it: JsonReader): Int {
        // Int::class.javaObjectType gives java.lang.Integer, because TypeToken.getParameterized
        // refuses a primitive type argument such as the int class.
        val root = GsonHolder.gson.fromJson<RootResponseDto<Int>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java, Int::class.javaObjectType).type)
        // The boxed Integer held in response comes back as a Kotlin Int. For example, a response
        // of 42 returns 42.
        return root.response.toInt()
    }

    private fun parseSetActionShownResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    private fun parseSetDevicePermissionsResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    private fun parseSetGameIsInstalledResponse(it: JsonReader): BaseBoolIntDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseBoolIntDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseBoolIntDto::class.java).type)
        return root.response
    }

    private fun parseSetUnverifiedScreenShownResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }

    /**
     * The only parser reading AppsStartCallResponseDto, for appsStartCall.
     */
    private fun parseStartCallResponse(it: JsonReader): AppsStartCallResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<AppsStartCallResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                AppsStartCallResponseDto::class.java).type)
        return root.response
    }

    /**
     * The last of the identical BaseOkResponseDto parsers, used by appsUninstall.
     */
    private fun parseUninstallResponse(it: JsonReader): BaseOkResponseDto {
        val root = GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
                TypeToken.getParameterized(RootResponseDto::class.java,
                BaseOkResponseDto::class.java).type)
        return root.response
    }
}
