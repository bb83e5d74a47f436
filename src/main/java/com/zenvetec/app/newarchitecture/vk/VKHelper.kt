/*
 * Sets up the VK SuperappKit at application start and turns a VK login outcome into a map for
 * React Native. initVk reads the app name, client secret and launcher icon from resources, builds
 * the app info from the VK app id, and passes all of it to SuperappKit.init with code flow on.
 * makeResponse does not depend on init: it takes a Result, either a Success with an access token
 * or a Fail with an optional error, and returns a WritableMap whose "tag" key tells JavaScript
 * which case it got.
 */
package com.zenvetec.app.newarchitecture.vk

import android.app.Application
import androidx.appcompat.content.res.AppCompatResources
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.zenvetec.app.R
import com.vk.api.sdk.VK
import com.vk.auth.main.VkClientUiInfo
import com.vk.superapp.SuperappKit
import com.vk.superapp.SuperappKitConfig
import com.vk.superapp.core.SuperappConfig

object VKHelper {

    fun initVk(context: Application) {
        initVkFlow(context)
    }

    private fun initVkFlow(context: Application) {
        val vkClientAppName = context.getString(R.string.app_name)
        val clientSecret = context.getString(R.string.vk_client_secret)
        // The !! throws if the launcher mipmap cannot be loaded, which aborts initialization.
        val notificationsIconSmall = AppCompatResources.getDrawable(
            context,
            R.mipmap.ic_launch
        )!!
        val appInfo = SuperappConfig.AppInfo(
            vkClientAppName,
            VK.getAppId(context).toString(),
            "4.3.3"
        )

        SuperappKit.init(
            SuperappKitConfig.Builder(context)
                .setAuthModelData(clientSecret)
                .setAuthUiManagerData(VkClientUiInfo(notificationsIconSmall, vkClientAppName))
                .setLegalInfoLinks(
                    "https://www.app.example/documents/polzovatelskoe-soglashenie",
                    "https://www.app.example/documents/politika-konfidencialnosti"
                )
                .setApplicationInfo(appInfo)
                .setUseCodeFlow(true)
                .build()
        )
    }

    /**
     * Success gives {tag: "success", accessToken}, and Fail gives {tag: "error", error}, where
     * error may be null.
     */
    fun makeResponse(source: Result): WritableMap {
        return when (source) {
            is Result.Success -> {
                Arguments.createMap().apply {
                    putString("tag", "success")
                    putString("accessToken", source.accessToken)
                }
            }
            is Result.Fail -> {
                Arguments.createMap().apply {
                    putString("tag", "error")
                    putString("error", source.error)
                }
            }
        }
    }

    sealed class Result {
        data class Success(val accessToken: String) : Result()
        data class Fail(val error: String?) : Result()
    }
}
