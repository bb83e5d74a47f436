/*
 * Has to run before any React Native code that needs native libraries. SoLoader is set up first,
 * and the new-architecture entry point is loaded only when the build flag enables it.
 */
package com.facebook.react

import android.content.Context
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.zenvetec.app.BuildConfig

/**
 * Loads React Native's native code and, with the new architecture on, its entry point. React
 * Native's Gradle plugin generates this object; there is no Gradle here, so it is written out.
 */
object ReactNativeApplicationEntryPoint {
  @JvmStatic
  fun loadReactNative(context: Context) {
    SoLoader.init(context, OpenSourceMergedSoMapping)
    if (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED) {
      DefaultNewArchitectureEntryPoint.load()
    }
  }
}
