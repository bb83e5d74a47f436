package com.vk.superapp.api.generated.settings

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.settings.dto.SettingsOAuthServicesResponseDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

/**
 * Builds calls for the external OAuth settings methods. Every reply arrives wrapped in
 * RootResponseDto, and each parser returns only its response field.
 */
interface SettingsService {
    /**
     * Activate external oauth service
     *
     * @param externalCode external code from another service of external auth
     * @param vkExternalClient vk external client name
     * @param redirectUri redirect_uri
     * @param service external service
     * @param externalToken external service token
     * @param codeVerifier external code verifier
     */
    public fun settingsActivateExternalOAuthService(
        externalCode: String,
        vkExternalClient: String,
        redirectUri: String,
        service: String,
        externalToken: String? = null,
        codeVerifier: String? = null,
    ): ApiMethodCall<BaseOkResponseDto> = InternalApiMethodCall<BaseOkResponseDto>(
        "settings.activateExternalOAuthService",
        ::parseActivateResponse,
    ).apply {
        // The four required values are always added. The two optional ones below are added only
        // when non-null.
        addParam("external_code", externalCode)
        addParam("vk_external_client", vkExternalClient)
        addParam("redirect_uri", redirectUri)
        addParam("service", service)
        // A null token or verifier leaves its key out of the request entirely instead of sending
        // an empty value.
        externalToken?.let { addParam("external_token", it) }
        codeVerifier?.let { addParam("code_verifier", it) }
    }

    /**
     * Deactivate external oauth service
     *
     * @param oauthServiceName oauth service name for deactivate
     * @param authLabel auth label of the service to deactivate
     * @param isDeactivateAllAuthLabels whether to deactivate all service auth labels
     */
    public fun settingsDeactivateExternalOAuthService(
        oauthServiceName: String,
        authLabel: String? = null,
        isDeactivateAllAuthLabels: Boolean? = null,
    ): ApiMethodCall<BaseOkResponseDto> = InternalApiMethodCall<BaseOkResponseDto>(
        "settings.deactivateExternalOAuthService",
        ::parseDeactivateResponse,
    ).apply {
        addParam("oauth_service_name", oauthServiceName)
        // Both filters are optional, and each is sent only when non-null. With neither, only
        // oauth_service_name names what to deactivate.
        authLabel?.let { addParam("auth_label", it) }
        isDeactivateAllAuthLabels?.let { addParam("is_deactivate_all_auth_labels", it) }
    }

    /**
     * Get external oauth services
     */
    public fun settingsGetOAuthServices(): ApiMethodCall<SettingsOAuthServicesResponseDto> =
        InternalApiMethodCall<SettingsOAuthServicesResponseDto>(
        "settings.getOAuthServices",
        ::parseOAuthServicesResponse,
    )

    /**
     * Activate and deactivate share the BaseOkResponseDto reply type, so this parser and the next
     * are identical. Changing one method's reply type means editing only its own parser.
     */
    private fun parseActivateResponse(it: JsonReader): BaseOkResponseDto =
        GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(
        it,
        TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type,
    ).response

    private fun parseDeactivateResponse(it: JsonReader): BaseOkResponseDto =
        GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(
        it,
        TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type,
    ).response

    /**
     * TypeToken.getParameterized builds the full RootResponseDto<SettingsOAuthServicesResponseDto>
     * type at runtime. Without it the generic argument is erased, and Gson could not decode the
     * inner DTO.
     */
    private fun parseOAuthServicesResponse(it: JsonReader): SettingsOAuthServicesResponseDto =
        GsonHolder.gson.fromJson<RootResponseDto<SettingsOAuthServicesResponseDto>>(
        it,
        TypeToken.getParameterized(RootResponseDto::class.java, SettingsOAuthServicesResponseDto::class.java).type,
    ).response
}
