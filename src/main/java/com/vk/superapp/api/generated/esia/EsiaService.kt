package com.vk.superapp.api.generated.esia

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.esia.dto.EsiaCheckEsiaLinkFlowDto
import com.vk.api.generated.esia.dto.EsiaCheckEsiaLinkResponseDto
import com.vk.api.generated.esia.dto.EsiaGetEsiaUserInfoFlowDto
import com.vk.api.generated.esia.dto.EsiaGetEsiaUserInfoResponseDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

/**
 * Service methods
 */
public interface EsiaService {
    /**
     * Method for checking status of user's link and verification with ESIA account.
     *
     * @param flow
     */
    public fun esiaCheckEsiaLink(flow: EsiaCheckEsiaLinkFlowDto):
            ApiMethodCall<EsiaCheckEsiaLinkResponseDto> {
        val builder = InternalApiMethodCall<EsiaCheckEsiaLinkResponseDto>(
            method = "esia.checkEsiaLink",
            parser = ::parseCheckEsiaLinkResponse,
        )
        // The flow DTO is sent through its value property, not as the object itself. The same
        // applies in esiaGetEsiaUserInfo.
        builder.addParam("flow", flow.value)
        return builder
    }

    /**
     * Method for linking user's account with the ESIA account.
     *
     * @param esiaSid - ESIA authorization session ID to create a link.
     * @param cuaToken - CUA Token
     * @param cuaHash - CUA Hash
     */
    public fun esiaCreateLink(
        esiaSid: String,
        cuaToken: String? = null,
        cuaHash: String? = null,
    ): ApiMethodCall<BaseOkResponseDto> {
        val builder = InternalApiMethodCall<BaseOkResponseDto>(
            method = "esia.createLink",
            parser = ::parseCreateLinkResponse,
        )
        // esia_sid is required and always sent. The CUA token and hash that follow are optional
        // and are added only when non-null.
        builder.addParam("esia_sid", esiaSid)
        if (cuaToken != null) {
            builder.addParam("cua_token", cuaToken)
        }
        if (cuaHash != null) {
            // The length bounds apply to cua_hash only, and only when a hash is supplied: 1 to 512
            // characters, from EsiaCreateLinkRestrictions. cua_token is passed without any bounds.
            builder.addParam("cua_hash", cuaHash, minLength =
                    EsiaCreateLinkRestrictions.CUA_HASH_MIN_LENGTH, maxLength =
                    EsiaCreateLinkRestrictions.CUA_HASH_MAX_LENGTH)
        }
        return builder
    }

    /**
     * Removes information about user's account from ESIA ID Provider.
     */
    public fun esiaDeleteVerification(): ApiMethodCall<BaseOkResponseDto> {
        // No parameters are added, so the method name alone identifies the request.
        val builder = InternalApiMethodCall<BaseOkResponseDto>(
            method = "esia.deleteVerification",
            parser = ::parseDeleteVerificationResponse,
        )
        
        return builder
    }

    /**
     * Method to get user info from ESIA by transitive mobile session ID.
     *
     * @param esiaSid - Mobile session ID
     * @param flow
     */
    public fun esiaGetEsiaUserInfo(esiaSid: String, flow: EsiaGetEsiaUserInfoFlowDto):
            ApiMethodCall<EsiaGetEsiaUserInfoResponseDto> {
        val builder = InternalApiMethodCall<EsiaGetEsiaUserInfoResponseDto>(
            method = "esia.getEsiaUserInfo",
            parser = ::parseEsiaUserInfoResponse,
        )
        // Both esia_sid and flow are required here, so every request carries both parameters.
        builder.addParam("esia_sid", esiaSid)
        builder.addParam("flow", flow.value)
        return builder
    }

    /**
     * Method to link the user's account to a permanent Gosuslugi ID and then verify the ID.
     *
     * @param esiaSid - ESIA authorization session ID to link the account to a permanent
     * Gosuslugi ID.
     * @param cuaToken - CUA Token
     * @param cuaHash - CUA Hash
     */
    public fun esiaLinkAndVerify(
        esiaSid: String,
        cuaToken: String? = null,
        cuaHash: String? = null,
    ): ApiMethodCall<BaseOkResponseDto> {
        val builder = InternalApiMethodCall<BaseOkResponseDto>(
            method = "esia.linkAndVerify",
            parser = ::parseLinkAndVerifyResponse,
        )
        builder.addParam("esia_sid", esiaSid)
        if (cuaToken != null) {
            builder.addParam("cua_token", cuaToken)
        }
        if (cuaHash != null) {
            // Same rule as in esiaCreateLink: the hash is bounded 1 to 512 through
            // EsiaLinkAndVerifyRestrictions, and nothing is sent for a null hash.
            builder.addParam("cua_hash", cuaHash, minLength =
                    EsiaLinkAndVerifyRestrictions.CUA_HASH_MIN_LENGTH, maxLength =
                    EsiaLinkAndVerifyRestrictions.CUA_HASH_MAX_LENGTH)
        }
        return builder
    }

    /**
     * Executes the verification process using CUA token
     *
     * @param cuaToken - CUA Token
     * @param cuaHash - CUA Hash
     */
    public fun esiaVerifyUser(cuaToken: String? = null, cuaHash: String? = null):
            ApiMethodCall<BaseOkResponseDto> {
        val builder = InternalApiMethodCall<BaseOkResponseDto>(
            method = "esia.verifyUser",
            parser = ::parseVerifyUserResponse,
        )
        // Both parameters are optional. With two nulls the request carries no parameters at all,
        // only the method name.
        if (cuaToken != null) {
            builder.addParam("cua_token", cuaToken)
        }
        if (cuaHash != null) {
            builder.addParam("cua_hash", cuaHash, minLength =
                    EsiaVerifyUserRestrictions.CUA_HASH_MIN_LENGTH, maxLength =
                    EsiaVerifyUserRestrictions.CUA_HASH_MAX_LENGTH)
        }
        return builder
    }

    /**
     * The response is unwrapped from RootResponseDto. The generic wrapper type is assembled with
     * TypeToken.getParameterized so Gson knows the element type despite erasure. Only the inner
     * response reaches the caller.
     */
    private fun parseCheckEsiaLinkResponse(it: JsonReader): EsiaCheckEsiaLinkResponseDto =
            GsonHolder.gson.fromJson<RootResponseDto<EsiaCheckEsiaLinkResponseDto>>(it,
            TypeToken.getParameterized(RootResponseDto::class.java,
            EsiaCheckEsiaLinkResponseDto::class.java).type).response

    /**
     * This parser is identical to the delete, link-and-verify and verify-user parsers. Each method
     * still references its own parser, so changing one leaves the others untouched.
     */
    private fun parseCreateLinkResponse(it: JsonReader): BaseOkResponseDto =
            GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
            TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type).response

    private fun parseDeleteVerificationResponse(it: JsonReader): BaseOkResponseDto =
            GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
            TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type).response

    private fun parseEsiaUserInfoResponse(it: JsonReader): EsiaGetEsiaUserInfoResponseDto =
            GsonHolder.gson.fromJson<RootResponseDto<EsiaGetEsiaUserInfoResponseDto>>(it,
            TypeToken.getParameterized(RootResponseDto::class.java,
            EsiaGetEsiaUserInfoResponseDto::class.java).type).response

    private fun parseLinkAndVerifyResponse(it: JsonReader): BaseOkResponseDto =
            GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
            TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type).response

    private fun parseVerifyUserResponse(it: JsonReader): BaseOkResponseDto =
            GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
            TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type).response

    /**
     * The three ESIA Restrictions objects hold the same 1 to 512 hash range, but each method reads
     * its own object.
     */
    public object EsiaCreateLinkRestrictions {
        /**
         * Maximum length
         */
        public const val CUA_HASH_MAX_LENGTH: Int = 512

        /**
         * Minimum length
         */
        public const val CUA_HASH_MIN_LENGTH: Int = 1
    }

    public object EsiaLinkAndVerifyRestrictions {
        /**
         * Maximum length
         */
        public const val CUA_HASH_MAX_LENGTH: Int = 512

        /**
         * Minimum length
         */
        public const val CUA_HASH_MIN_LENGTH: Int = 1
    }

    public object EsiaVerifyUserRestrictions {
        /**
         * Maximum length
         */
        public const val CUA_HASH_MAX_LENGTH: Int = 512

        /**
         * Minimum length
         */
        public const val CUA_HASH_MIN_LENGTH: Int = 1
    }
}
