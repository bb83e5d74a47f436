/*
 * Builds the single remote translation request. translationsTranslate puts the list of texts and
 * the target language on an InternalApiMethodCall and returns it unsent.
 * parseTranslationsTranslateResponse later deserializes
 * RootResponseDto<TranslationsTranslateResponseDto> from the reply and returns its response field.
 */
package com.vk.superapp.api.generated.translations

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.translations.dto.TranslationsTranslateResponseDto
import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.RootResponseDto
import java.lang.reflect.Type

/**
 * Generated service
 */
@Suppress("WRONG_GETTER_RETURN_TYPE")
public interface TranslationsService {
  /**
   * For method translations.translate
   *
   * @param texts array of texts
   * @param translationLanguage target language
   */
  @Suppress("FunctionName")
  public fun translationsTranslate(texts: List<String>, translationLanguage: String):
      ApiMethodCall<TranslationsTranslateResponseDto> {
    val call = InternalApiMethodCall(method = "translations.translate", parser =
        ::parseTranslationsTranslateResponse)
    // The whole list is passed as one parameter value, and its encoding is left to addParam. An
    // empty list is passed through without any check here.
    call.addParam(name = "texts", value = texts)
    call.addParam(name = "translation_language", value = translationLanguage)
    return call
  }
}

@Suppress("UNCHECKED_CAST", "WRONG_GETTER_RETURN_TYPE")
private
    fun parseTranslationsTranslateResponse(it: JsonReader): TranslationsTranslateResponseDto {
  val type: Type =
      TypeToken.getParameterized(RootResponseDto::class.java,
      TranslationsTranslateResponseDto::class.java).type
  val gson = GsonHolder.gson
  return gson.fromJson<RootResponseDto<TranslationsTranslateResponseDto>>(it, type).response
}
