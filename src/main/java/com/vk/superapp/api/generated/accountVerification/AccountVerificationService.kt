/*
 * Builds request objects for four account verification API methods, each named by a dotted method
 * string. Each method creates an InternalApiMethodCall whose parser lambda hands the JsonReader to
 * Gson.parse, which unwraps the RootResponseDto envelope into the declared result type. Required
 * strings are always added. Optional arguments add their parameter only when non-null, so a null
 * default leaves the parameter out rather than sending an empty value. String parameters are
 * passed with bounds 1 and 512, which match the constants in the nested Restrictions objects, and
 * the provider and platform DTOs are sent through their value property.
 */
package com.vk.superapp.api.generated.accountVerification

import com.vk.api.generated.accountVerification.dto.AccountVerificationCreateLinkPlatformDto
import com.vk.api.generated.accountVerification.dto.AccountVerificationCreateLinkProviderDto
import com.vk.api.generated.accountVerification.dto.AccountVerificationGetSessionInfoPlatformDto
import com.vk.api.generated.accountVerification.dto.AccountVerificationGetSessionInfoProviderDto
import com.vk.api.generated.accountVerification.dto.AccountVerificationGetSessionInfoResponseDto
import com.vk.api.generated.accountVerification.dto.AccountVerificationGetUserInfoPlatformDto
import com.vk.api.generated.accountVerification.dto.AccountVerificationGetUserInfoProviderDto
import com.vk.api.generated.accountVerification.dto.AccountVerificationGetUserInfoResponseDto
import com.vk.api.generated.accountVerification.dto.AccountVerificationLinkWithVerifyPlatformDto
import com.vk.api.generated.accountVerification.dto.AccountVerificationLinkWithVerifyProviderDto
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.parse

/**
 * Every method here has a body, so an implementing class or object gets working request builders
 * without overriding anything.
 */
interface AccountVerificationService {
    /**
     * sid is the only required argument. Calling with just sid yields a call carrying sid alone,
     * while also passing provider adds a provider parameter set to provider.value.
     */
    public fun accountVerificationCreateLink(
        sid: String,
        cuaToken: String? = null,
        provider: AccountVerificationCreateLinkProviderDto? = null,
        platform: AccountVerificationCreateLinkPlatformDto? = null,
        cuaHash: String? = null,
    ): ApiMethodCall<BaseOkResponseDto> {
        val call = InternalApiMethodCall("accountVerification.createLink") {
            // it is the response JsonReader. parse builds the type
            // RootResponseDto<BaseOkResponseDto> and returns only its response field, so callers
            // never see the envelope.
            GsonHolder.gson.parse<BaseOkResponseDto>(it)
        }
        // The 1 and 512 equal SID_MIN_LENGTH and SID_MAX_LENGTH in
        // AccountVerificationCreateLinkRestrictions. The literals and the constants are separate,
        // so changing one side lets them drift apart.
        call.addParam("sid", sid, 1, 512)
        if (cuaToken != null) {
            call.addParam("cua_token", cuaToken, 1, 512)
        }
        if (provider != null) {
            // The DTO's value property is sent, not the DTO itself, so the request string comes
            // from that field.
            call.addParam("provider", provider.value)
        }
        if (platform != null) {
            call.addParam("platform", platform.value)
        }
        if (cuaHash != null) {
            call.addParam("cua_hash", cuaHash, 1, 512)
        }
        // All parameters are added before returning, so the caller receives a call with every
        // non-null argument already set.
        return call
    }

    /**
     * code is required and the other three arguments are optional, following the same pattern of
     * adding a parameter only when its argument is non-null.
     */
    public fun accountVerificationGetSessionInfo(
        code: String,
        codeVerifier: String? = null,
        provider: AccountVerificationGetSessionInfoProviderDto? = null,
        platform: AccountVerificationGetSessionInfoPlatformDto? = null,
    ): ApiMethodCall<AccountVerificationGetSessionInfoResponseDto> {
        val call = InternalApiMethodCall("accountVerification.getSessionInfo") {
            GsonHolder.gson.parse<AccountVerificationGetSessionInfoResponseDto>(it)
        }
        // code is always sent, with the same 1 and 512 bounds as CODE_MIN_LENGTH and
        // CODE_MAX_LENGTH in AccountVerificationGetSessionInfoRestrictions.
        call.addParam("code", code, 1, 512)
        if (codeVerifier != null) {
            call.addParam("code_verifier", codeVerifier, 1, 512)
        }
        if (provider != null) {
            call.addParam("provider", provider.value)
        }
        if (platform != null) {
            call.addParam("platform", platform.value)
        }
        return call
    }

    /**
     * Every argument is optional, so calling it with no arguments produces a call to
     * accountVerification.getUserInfo with no parameters added here.
     */
    public fun accountVerificationGetUserInfo(
        sid: String? = null,
        provider: AccountVerificationGetUserInfoProviderDto? = null,
        platform: AccountVerificationGetUserInfoPlatformDto? = null,
    ): ApiMethodCall<AccountVerificationGetUserInfoResponseDto> {
        val call = InternalApiMethodCall("accountVerification.getUserInfo") {
            GsonHolder.gson.parse<AccountVerificationGetUserInfoResponseDto>(it)
        }
        if (sid != null) {
            call.addParam("sid", sid, 1, 512)
        }
        if (provider != null) {
            call.addParam("provider", provider.value)
        }
        if (platform != null) {
            call.addParam("platform", platform.value)
        }
        return call
    }

    /**
     * All six arguments are optional and each maps to one snake_case parameter. For example,
     * vkPayVerifyHash becomes vk_pay_verify_hash with bounds 1 and 512.
     */
    public fun accountVerificationLinkWithVerify(
        sid: String? = null,
        cuaToken: String? = null,
        provider: AccountVerificationLinkWithVerifyProviderDto? = null,
        platform: AccountVerificationLinkWithVerifyPlatformDto? = null,
        vkPayVerifyHash: String? = null,
        cuaHash: String? = null,
    ): ApiMethodCall<BaseOkResponseDto> {
        val call = InternalApiMethodCall("accountVerification.linkWithVerify") {
            GsonHolder.gson.parse<BaseOkResponseDto>(it)
        }
        if (sid != null) {
            call.addParam("sid", sid, 1, 512)
        }
        if (cuaToken != null) {
            call.addParam("cua_token", cuaToken, 1, 512)
        }
        if (provider != null) {
            call.addParam("provider", provider.value)
        }
        if (platform != null) {
            call.addParam("platform", platform.value)
        }
        if (vkPayVerifyHash != null) {
            call.addParam("vk_pay_verify_hash", vkPayVerifyHash, 1, 512)
        }
        if (cuaHash != null) {
            call.addParam("cua_hash", cuaHash, 1, 512)
        }
        return call
    }

    /**
     * Length bounds for createLink's string parameters. provider and platform have no entries
     * because they are sent as DTO values.
     */
    public object AccountVerificationCreateLinkRestrictions {
        /**
         * minimum: value length
         */
        public const val SID_MIN_LENGTH: Int = 1

        /**
         * maximum: value length
         */
        public const val SID_MAX_LENGTH: Int = 512

        /**
         * minimum: value length
         */
        public const val CUA_TOKEN_MIN_LENGTH: Int = 1

        /**
         * maximum: value length
         */
        public const val CUA_TOKEN_MAX_LENGTH: Int = 512

        /**
         * minimum: value length
         */
        public const val CUA_HASH_MIN_LENGTH: Int = 1

        /**
         * maximum: value length
         */
        public const val CUA_HASH_MAX_LENGTH: Int = 512
    }

    /**
     * Bounds for getSessionInfo's code and code_verifier, matching the literals passed in that
     * method.
     */
    public object AccountVerificationGetSessionInfoRestrictions {
        /**
         * minimum: value length
         */
        public const val CODE_MIN_LENGTH: Int = 1

        /**
         * maximum: value length
         */
        public const val CODE_MAX_LENGTH: Int = 512

        /**
         * minimum: value length
         */
        public const val CODE_VERIFIER_MIN_LENGTH: Int = 1

        /**
         * maximum: value length
         */
        public const val CODE_VERIFIER_MAX_LENGTH: Int = 512
    }

    /**
     * getUserInfo has only one string parameter, sid, so only its bounds appear here.
     */
    public object AccountVerificationGetUserInfoRestrictions {
        /**
         * minimum: value length
         */
        public const val SID_MIN_LENGTH: Int = 1

        /**
         * maximum: value length
         */
        public const val SID_MAX_LENGTH: Int = 512
    }

    /**
     * Bounds for the four string parameters of linkWithVerify, each 1 to 512 as in the addParam
     * calls.
     */
    public object AccountVerificationLinkWithVerifyRestrictions {
        /**
         * minimum: value length
         */
        public const val SID_MIN_LENGTH: Int = 1

        /**
         * maximum: value length
         */
        public const val SID_MAX_LENGTH: Int = 512

        /**
         * minimum: value length
         */
        public const val CUA_TOKEN_MIN_LENGTH: Int = 1

        /**
         * maximum: value length
         */
        public const val CUA_TOKEN_MAX_LENGTH: Int = 512

        /**
         * minimum: value length
         */
        public const val VK_PAY_VERIFY_HASH_MIN_LENGTH: Int = 1

        /**
         * maximum: value length
         */
        public const val VK_PAY_VERIFY_HASH_MAX_LENGTH: Int = 512

        /**
         * minimum: value length
         */
        public const val CUA_HASH_MIN_LENGTH: Int = 1

        /**
         * maximum: value length
         */
        public const val CUA_HASH_MAX_LENGTH: Int = 512
    }
}
