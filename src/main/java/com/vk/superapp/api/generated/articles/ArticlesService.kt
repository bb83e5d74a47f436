/*
 * Builds requests to the articles.getByLink method in two forms that share the endpoint but differ
 * in result type. Each public method creates an InternalApiMethodCall tied to its own private
 * parser, adds the link list, appends optional arguments only when they are non-null, and returns
 * the call unexecuted. Each parser reads the root envelope with Gson using a parameterized
 * RootResponseDto type and returns its response field.
 */
package com.vk.superapp.api.generated.articles

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.articles.dto.ArticlesGetByLinkExtendedResponseDto
import com.vk.api.generated.articles.dto.ArticlesGetByLinkResponseDto
import com.vk.api.generated.core.ApiMethodCall
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto

/**
 * ArticlesService
 */
public interface ArticlesService {
    /**
     * Returns article information by the link.
     *
     * @param links - link address.
     * @param extended - Return extended parameters
     */
    public fun articlesGetByLink(
        links: List<String>,
        fields: List<String>? = null,
        editMode: Boolean? = null,
        extended: Boolean? = null
    ): ApiMethodCall<ArticlesGetByLinkResponseDto> {
        val apiCall =
            InternalApiMethodCall("articles.getByLink", ::parseArticlesGetByLinkResponse)
        // links is always sent, while fields, edit_mode and extended are left out of the request
        // entirely when null rather than sent as empty or false.
        apiCall.addParam("links", links)
        fields?.let { apiCall.addParam("fields", it) }
        editMode?.let { apiCall.addParam("edit_mode", it) }
        extended?.let { apiCall.addParam("extended", it) }
        return apiCall
    }

    /**
     * Returns extended article information by the link.
     *
     * @param links - link address.
     */
    public fun articlesGetByLinkExtended(
        links: List<String>,
        fields: List<String>? = null,
        editMode: Boolean? = null
    ): ApiMethodCall<ArticlesGetByLinkExtendedResponseDto> {
        // This uses the same method name as articlesGetByLink, so only the parser reference
        // distinguishes the two calls.
        val apiCall =
            InternalApiMethodCall("articles.getByLink", ::parseArticlesGetByLinkExtendedResponse)
        apiCall.addParam("links", links)
        fields?.let { apiCall.addParam("fields", it) }
        editMode?.let { apiCall.addParam("edit_mode", it) }
        // extended is fixed to true here so the reply carries the extended shape that
        // parseArticlesGetByLinkExtendedResponse expects, and callers cannot switch it off.
        apiCall.addParam("extended", true)
        return apiCall
    }

    private fun parseArticlesGetByLinkResponse(json: JsonReader):
            ArticlesGetByLinkResponseDto {
        val result = GsonHolder.gson.fromJson<RootResponseDto<ArticlesGetByLinkResponseDto>>(
            json,
            TypeToken.getParameterized(
                RootResponseDto::class.java,
                ArticlesGetByLinkResponseDto::class.java
            ).type
        )
        return result.response
    }

    private fun parseArticlesGetByLinkExtendedResponse(json: JsonReader):
            ArticlesGetByLinkExtendedResponseDto {
        val result =
            GsonHolder.gson.fromJson<RootResponseDto<ArticlesGetByLinkExtendedResponseDto>>(
                json,
                TypeToken.getParameterized(
                    RootResponseDto::class.java,
                    ArticlesGetByLinkExtendedResponseDto::class.java
                ).type
            )
        return result.response
    }
}
