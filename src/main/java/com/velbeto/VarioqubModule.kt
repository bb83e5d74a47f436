/*
 * Exposes Varioqub remote-config flags to React Native as strings, through both promises and
 * blocking synchronous calls. Every bridge method reads the Varioqub singleton, so initSdk has to
 * run first to configure it.
 */
package com.velbeto

import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.yandex.varioqub.appmetricaadapter.AppMetricaAdapter
import com.yandex.varioqub.config.FetchError
import com.yandex.varioqub.config.OnFetchCompleteListener
import com.yandex.varioqub.config.Varioqub
import com.yandex.varioqub.config.VarioqubSettings

class VarioqubModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
  init {
    // Stores the latest module context in the companion, which all instances share.
    reactContext = context
  }

  override fun getName(): String {
    return "VarioqubModule"
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun getVarioqubIdSync(): String {
      return Varioqub.getId()
  }

  @ReactMethod
  fun getVarioqubFlag(flagKey: String, promise: Promise) {
      // The second argument is the value returned when the flag has no entry.
      promise.resolve(Varioqub.getString(flagKey, ""))
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun getVarioqubFlagSync(flagKey: String): String {
    return Varioqub.getString(flagKey, "")
  }

  @ReactMethod
  fun getVarioqubConfig(promise: Promise) {
    val config = Arguments.createMap()
    // Builds one map from every known key to its string value, so JS gets the whole config in a
    // single call.
    for (flagKey in Varioqub.getAllKeys()) {
      config.putString(flagKey, Varioqub.getString(flagKey, ""))
    }
    promise.resolve(config)
  }

  @ReactMethod
  fun setVarioqubClientFeature(key: String, value: String) {
    Varioqub.putClientFeature(key, value)
  }

  @ReactMethod
  fun refreshVarioqubConfig(promise: Promise) {
    // The promise settles in the listener: it resolves with null on success, or rejects with the
    // FetchError name as its code.
    Varioqub.fetchConfig(object : OnFetchCompleteListener {
      override fun onSuccess() {
        promise.resolve(null)
      }

      override fun onError(message: String, source: FetchError) {
        promise.reject(source.name, message)
      }
    })
  }

  companion object {
    var reactContext: ReactApplicationContext? = null

    fun initSdk(apiKey: String, defaultsXmlResourceKey: Int, context: Context) {
      val varioqubSettings = VarioqubSettings.Builder(apiKey)
        .withClientFeature("DEBUG", "false")
        .withThrottleInterval(10)
        .build()

      // Defaults are applied after init, taken from the XML resource id the caller passes in.
      Varioqub.init(varioqubSettings, AppMetricaAdapter(context), context)
      Varioqub.setDefaults(defaultsXmlResourceKey)

      println("Varioqub ID: ${Varioqub.getId()}")
    }
  }
}
