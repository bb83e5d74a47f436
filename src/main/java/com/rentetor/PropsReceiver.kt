/*
 * Collects three independently set props and turns them into a Config for a callback. Each setter
 * stores its value and reruns process, so the props can arrive in any order. Once theme, placement
 * id and translation JSON are all present and non-blank, a Config is built. The callback fires
 * only when that Config differs from the last one delivered. dispose drops the callback, so later
 * setters still build configs but notify no one.
 */
package com.rentetor

import org.json.JSONObject

class PropsReceiver(callback: (config: Config) -> Unit) {
    private var callback: ((config: Config) -> Unit)? = callback
    private var lastConfig: Config? = null

    var placementId: String? = null
        set(value) {
            field = value
            process()
        }

    var theme: Theme? = null
        set(value) {
            field = value
            process()
        }

    var translationResources: String? = null
        set(value) {
            field = value
            process()
        }

    // Builds a config once all props are set and notifies the callback only when it changed.
    private fun process() {
        // Any missing or blank prop returns silently, leaving lastConfig untouched until the
        // remaining props arrive.
        if (theme == null || placementId == null || placementId!!.isBlank() || translationResources == null || translationResources!!.isBlank()) {
            return
        }

        // Malformed JSON or a missing key throws JSONException out of whichever setter triggered
        // this.
        val resources = JSONObject(translationResources!!)

        val config = Config(
            if (theme == Theme.Dark) R.style.NativeAd_Dark else R.style.NativeAd_Light,
            placementId!!,
            Translations(
                buttonText = resources.getString("buttonText"),
                defaultTitleText = resources.getString("defaultTitleText"),
                defaultDescriptionText = resources.getString("defaultDescriptionText"),
                defaultIconUrl = resources.getString("defaultIconUrl"),
                defaultMediaUrl = resources.getString("defaultMediaUrl"),
                defaultButtonDeeplink = resources.getString("defaultButtonDeeplink")
            )
        )

        // Data-class equality compares every field, so re-setting identical values never re-fires
        // the callback.
        if (lastConfig == config) {
            return
        }

        lastConfig = config
        // After dispose the callback is null, yet lastConfig still advances.
        callback?.let { it(config) }
    }

    fun dispose() {
        callback = null
    }
}
