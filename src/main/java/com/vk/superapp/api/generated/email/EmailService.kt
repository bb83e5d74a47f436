/*
 * Builds request descriptions for the email API methods without sending anything. Each public
 * method creates an InternalApiMethodCall with a method name and a parser reference, adds its
 * parameters, and returns the builder as the ApiMethodCall. Nullable arguments are added only when
 * non-null. The matching private parser reads the JSON through the shared GsonHolder.gson as a
 * RootResponseDto around the declared type and returns only its response field. Username length
 * bounds come from four nested objects, one per method.
 */
package com.vk.superapp.api.generated.email

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.base.dto.BaseBoolIntDto
import com.vk.api.generated.base.dto.BaseOkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.email.dto.EmailCreationResponseDto
import com.vk.api.generated.email.dto.EmailGetEmailForBindingResponseDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

/**
 * Service methods
 */
public interface EmailService {
    /**
     * Checks if email can be created for specified user
     *
     * @param username - User name to be checked
     */
    public fun emailCanCreate(username: String): ApiMethodCall<EmailCreationResponseDto> {
        // EmailCreationResponseDto appears both as this type argument and as the parser's return
        // type, so change the two together.
        val builder = InternalApiMethodCall<EmailCreationResponseDto>(
            method = "email.canCreate",
            
            parser = ::parseEmailCanCreateResponse,
        )
        // The bounds are 2 and 31, so a 1-character or 32-character username lies outside them.
        builder.addParam("username", username, minLength = EmailCanCreateRestrictions.USERNAME_MIN_LENGTH,
                maxLength = EmailCanCreateRestrictions.USERNAME_MAX_LENGTH)
        // The builder itself is returned unsent, with its parameters already attached.
        return builder
    }

    /**
     * Checks if email can be created for specified user
     *
     * @param username - User name to be checked
     */
    public fun emailCanCreateAsync(username: String): ApiMethodCall<BaseBoolIntDto> {
        // This differs from emailCanCreate only in the method name and in expecting a
        // BaseBoolIntDto.
        val builder = InternalApiMethodCall<BaseBoolIntDto>(
            method = "email.canCreateAsync",
            
            parser = ::parseEmailCanCreateAsyncResponse,
        )
        // It reads bounds from its own restrictions object, even though the values match
        // EmailCanCreateRestrictions.
        builder.addParam("username", username, minLength =
                EmailCanCreateAsyncRestrictions.USERNAME_MIN_LENGTH, maxLength =
                EmailCanCreateAsyncRestrictions.USERNAME_MAX_LENGTH)
        return builder
    }

    /**
     * Creates email for user
     *
     * @param username - User name to create
     * @param adsAcceptance - Accept ads on domain
     */
    public fun emailCreate(username: String, adsAcceptance: Boolean? = null):
            ApiMethodCall<EmailCreationResponseDto> {
        // It uses the same response type and username bounds as emailCanCreate, but a different
        // method name and parser.
        val builder = InternalApiMethodCall<EmailCreationResponseDto>(
            method = "email.create",
            
            parser = ::parseEmailCreateResponse,
        )
        builder.addParam("username", username, minLength = EmailCreateRestrictions.USERNAME_MIN_LENGTH,
                maxLength = EmailCreateRestrictions.USERNAME_MAX_LENGTH)
        // When adsAcceptance is null, "ads_acceptance" is left out entirely rather than sent as
        // false.
        if (adsAcceptance != null) {
            builder.addParam("ads_acceptance", adsAcceptance)
        }
        return builder
    }

    /**
     * Creates email for user
     *
     * @param username - User name to create
     * @param adsAcceptance - Accept ads on domain
     */
    public fun emailCreateAsync(username: String, adsAcceptance: Boolean? = null):
            ApiMethodCall<BaseBoolIntDto> {
        // This is the async counterpart of emailCreate: same parameters, but the result is a
        // BaseBoolIntDto.
        val builder = InternalApiMethodCall<BaseBoolIntDto>(
            method = "email.createAsync",
            
            parser = ::parseEmailCreateAsyncResponse,
        )
        builder.addParam("username", username, minLength =
                EmailCreateAsyncRestrictions.USERNAME_MIN_LENGTH, maxLength =
                EmailCreateAsyncRestrictions.USERNAME_MAX_LENGTH)
        // It follows the same null rule as emailCreate, so omitting the argument omits the
        // parameter.
        if (adsAcceptance != null) {
            builder.addParam("ads_acceptance", adsAcceptance)
        }
        return builder
    }

    /**
     * Returns information about expected email type
     */
    public fun emailGetEmailForBinding(): ApiMethodCall<EmailGetEmailForBindingResponseDto> {
        // This call has no parameters, so the builder goes back exactly as constructed.
        val builder = InternalApiMethodCall<EmailGetEmailForBindingResponseDto>(
            method = "email.getEmailForBinding",
            
            parser = ::parseEmailForBindingResponse,
        )
        
        return builder
    }

    /**
     * Sets up if user accepts ads on domain
     *
     * @param accepted - whether user accepted ads
     */
    public fun emailSetAdsAcceptance(accepted: Boolean): ApiMethodCall<BaseOkResponseDto> {
        val builder = InternalApiMethodCall<BaseOkResponseDto>(
            method = "email.setAdsAcceptance",
            
            parser = ::parseAdsAcceptanceResponse,
        )
        // Unlike ads_acceptance in emailCreate, accepted is non-nullable and is always sent.
        builder.addParam("accepted", accepted)
        return builder
    }

    /**
     * The generic type is built at runtime with TypeToken.getParameterized because
     * RootResponseDto's type argument is erased, and Gson needs it to build the response field.
     * Only that inner field is returned.
     */
    private fun parseEmailCanCreateResponse(it: JsonReader): EmailCreationResponseDto = GsonHolder.gson.fromJson<RootResponseDto<EmailCreationResponseDto>>(it,
            TypeToken.getParameterized(RootResponseDto::class.java,
            EmailCreationResponseDto::class.java).type).response

    /**
     * It works the same way as parseEmailCanCreateResponse, but with BaseBoolIntDto as the type
     * inside RootResponseDto.
     */
    private fun parseEmailCanCreateAsyncResponse(it: JsonReader): BaseBoolIntDto = GsonHolder.gson.fromJson<RootResponseDto<BaseBoolIntDto>>(it,
            TypeToken.getParameterized(RootResponseDto::class.java, BaseBoolIntDto::class.java).type).response

    /**
     * It is identical in body to parseEmailCanCreateResponse, but is kept as a separate reference
     * for email.create.
     */
    private fun parseEmailCreateResponse(it: JsonReader): EmailCreationResponseDto = GsonHolder.gson.fromJson<RootResponseDto<EmailCreationResponseDto>>(it,
            TypeToken.getParameterized(RootResponseDto::class.java,
            EmailCreationResponseDto::class.java).type).response

    /**
     * It is identical in body to parseEmailCanCreateAsyncResponse and serves email.createAsync.
     */
    private fun parseEmailCreateAsyncResponse(it: JsonReader): BaseBoolIntDto = GsonHolder.gson.fromJson<RootResponseDto<BaseBoolIntDto>>(it,
            TypeToken.getParameterized(RootResponseDto::class.java, BaseBoolIntDto::class.java).type).response

    /**
     * It unwraps the response field of RootResponseDto<EmailGetEmailForBindingResponseDto>.
     */
    private fun parseEmailForBindingResponse(it: JsonReader): EmailGetEmailForBindingResponseDto =
            GsonHolder.gson.fromJson<RootResponseDto<EmailGetEmailForBindingResponseDto>>(it,
            TypeToken.getParameterized(RootResponseDto::class.java,
            EmailGetEmailForBindingResponseDto::class.java).type).response

    /**
     * It unwraps the response field of RootResponseDto<BaseOkResponseDto> for
     * email.setAdsAcceptance.
     */
    private fun parseAdsAcceptanceResponse(it: JsonReader): BaseOkResponseDto =
            GsonHolder.gson.fromJson<RootResponseDto<BaseOkResponseDto>>(it,
            TypeToken.getParameterized(RootResponseDto::class.java, BaseOkResponseDto::class.java).type).response

    /**
     * These are the username bounds used only by emailCanCreate: minimum 2, maximum 31.
     */
    public object EmailCanCreateRestrictions {
        /**
         * Maximum length
         */
        public const val USERNAME_MAX_LENGTH: Int = 31

        /**
         * Minimum length
         */
        public const val USERNAME_MIN_LENGTH: Int = 2
    }

    /**
     * These bounds are used only by emailCanCreateAsync, so editing them leaves the other methods
     * unchanged.
     */
    public object EmailCanCreateAsyncRestrictions {
        /**
         * Maximum length
         */
        public const val USERNAME_MAX_LENGTH: Int = 31

        /**
         * Minimum length
         */
        public const val USERNAME_MIN_LENGTH: Int = 2
    }

    /**
     * These bounds are used only by emailCreate, and are equal to the others at present.
     */
    public object EmailCreateRestrictions {
        /**
         * Maximum length
         */
        public const val USERNAME_MAX_LENGTH: Int = 31

        /**
         * Minimum length
         */
        public const val USERNAME_MIN_LENGTH: Int = 2
    }

    /**
     * These bounds are used only by emailCreateAsync: minimum 2, maximum 31.
     */
    public object EmailCreateAsyncRestrictions {
        /**
         * Maximum length
         */
        public const val USERNAME_MAX_LENGTH: Int = 31

        /**
         * Minimum length
         */
        public const val USERNAME_MIN_LENGTH: Int = 2
    }
}
