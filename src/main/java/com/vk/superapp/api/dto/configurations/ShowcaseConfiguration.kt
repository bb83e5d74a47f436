/*
 * Parses a JSON showcase configuration into one of three concrete subclasses, picked by its "type"
 * field and built with the shared Gson instance. The outcome is wrapped in a Kotlin Result. A
 * missing or unknown type, and any exception raised while parsing, is logged and returned as a
 * failure rather than thrown.
 */
package com.vk.superapp.api.dto.configurations

import android.os.Parcelable

import com.vk.superapp.api.generated.GsonHolder
import com.vk.superapp.core.utils.WebLogger

import kotlin.Result

import org.json.JSONObject

abstract class ShowcaseConfiguration : Parcelable {
    companion object {
        fun parse(json: JSONObject?): Result<ShowcaseConfiguration> {
            return try {
                // A null json gives a null type, which reaches the else branch and ends as a
                // failure.
                val type = json?.optString("type")
                val config: ShowcaseConfiguration? = when (type) {
                    "mini_widget_menu" -> GsonHolder.gson.fromJson(
                        json.toString(),
                        ShowcaseConfigurationMenu::class.java
                    )
                    "settings" -> GsonHolder.gson.fromJson(
                        json.toString(),
                        ShowcaseConfigurationSettings::class.java
                    )
                    "extra" -> GsonHolder.gson.fromJson(
                        json.toString(),
                        ShowcaseConfigurationExtra::class.java
                    )
                    else -> null
                }
                if (config != null) {
                    Result.success(config)
                } else {
                    // For {"type":"foo"} the message reads "Unknown type of setting foo". The
                    // catch below turns this into Result.failure, so callers never see the
                    // exception.
                    throw IllegalStateException("Unknown type of setting $type")
                }
            } catch (e: Exception) {
                WebLogger.e(e)
                Result.failure(e)
            }
        }
    }
}
