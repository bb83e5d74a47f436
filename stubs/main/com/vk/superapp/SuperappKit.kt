// Stand-in for the VK SDK / SuperappKit sign-in (not served by any registry): it signs nobody in unless a test sets it. See README.
package com.vk.superapp

import android.app.Application
import com.vk.auth.main.VkClientUiInfo
import com.vk.superapp.core.SuperappConfig

object SuperappKit {
    @Volatile var config: SuperappKitConfig? = null
        private set

    /**
     * Only stores the config; SuperappKit's init also sets the kit up for sign-in.
     */
    fun init(config: SuperappKitConfig) { this.config = config }
}

class SuperappKitConfig private constructor(val app: Application, val clientSecret: String?, val uiInfo: VkClientUiInfo?,
    val legalLinks: List<String>, val appInfo: SuperappConfig.AppInfo?, val useCodeFlow: Boolean) {
    class Builder(private val app: Application) {
        private var secret: String? = null
        private var ui: VkClientUiInfo? = null
        private var links = emptyList<String>()
        private var info: SuperappConfig.AppInfo? = null
        private var codeFlow = false
        fun setAuthModelData(clientSecret: String) = apply { secret = clientSecret }
        fun setAuthUiManagerData(uiInfo: VkClientUiInfo) = apply { ui = uiInfo }
        fun setLegalInfoLinks(termsUrl: String, privacyUrl: String) = apply { links = listOf(termsUrl, privacyUrl) }
        fun setApplicationInfo(appInfo: SuperappConfig.AppInfo) = apply { info = appInfo }
        fun setUseCodeFlow(use: Boolean) = apply { codeFlow = use }
        fun build() = SuperappKitConfig(app, secret, ui, links, info, codeFlow)
    }
}
