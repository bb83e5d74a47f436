// Stand-in for the Varioqub SDK (remote flags), which no registry serves here: see README.
package com.yandex.varioqub.config

import android.content.Context
import com.yandex.varioqub.appmetricaadapter.AppMetricaAdapter
import org.xmlpull.v1.XmlPullParser
import java.util.UUID

/**
 * Flags come from the defaults xml (`<defaultsMap><entry><key/><value/></entry></defaultsMap>`).
 * There is no Varioqub server here: a fetch reaches nothing and reports a network error, so the
 * defaults stay. Client features are kept as they would be sent with the next fetch.
 */
object Varioqub {
    private var context: Context? = null
    private val flags = LinkedHashMap<String, String>()
    private val clientFeatures = LinkedHashMap<String, String>()

    /**
     * The adapter, the client id and the throttle interval go unused here, while the real SDK uses
     * the throttle interval to refuse fetches that come too soon, with REQUEST_THROTTLED.
     */
    @JvmStatic fun init(settings: VarioqubSettings, adapter: AppMetricaAdapter, context: Context) {
        this.context = context.applicationContext
        clientFeatures.putAll(settings.clientFeatures)
    }

    @JvmStatic fun setDefaults(xmlResId: Int) {
        val parser = requireNotNull(context) { "Varioqub.init first" }.resources.getXml(xmlResId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { flags[it] = parser.text.trim() }
                }
                XmlPullParser.END_TAG -> { if (parser.name == "entry") key = null; tag = null }
            }
        }
    }

    /** The client id, made once per installation. */
    @JvmStatic fun getId(): String {
        val prefs = requireNotNull(context) { "Varioqub.init first" }.getSharedPreferences("varioqub", Context.MODE_PRIVATE)
        return prefs.getString("id", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("id", it).apply() }
    }

    @JvmStatic fun getString(key: String, default: String): String = flags[key] ?: default

    @JvmStatic fun getAllKeys(): Set<String> = flags.keys.toSet()

    @JvmStatic fun putClientFeature(key: String, value: String) {
        clientFeatures[key] = value
    }

    @JvmStatic fun fetchConfig(listener: OnFetchCompleteListener) {
        listener.onError("Varioqub server is not reachable", FetchError.NETWORK_ERROR)
    }
}
