/*
 * Exposes the video view manager and the helper turbo module to React Native. The info provider
 * advertises the module under NAME as a turbo module with constants and no eager initialization,
 * and getModule creates a new JsiVideoModule for that name.
 */
package com.video

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.uimanager.ViewManager
import com.video.sharedExoPlayer.SharedExoPlayerViewManager

class VideoViewPackage : TurboReactPackage() {
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    val viewManagers = mutableListOf<ViewManager<*, *>>()
    viewManagers.add(SharedExoPlayerViewManager(reactContext))
    return viewManagers
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      mapOf(
        JsiVideoModule.NAME to ReactModuleInfo(
          JsiVideoModule.NAME,
          JsiVideoModule.NAME,
          false,  // canOverrideExistingModule
          false,  // needsEagerInit
          true,  // hasConstants
          false,  // isCxxModule
          true // isTurboModule
        )
      )
    }
  }

  /**
   * Any name other than NAME yields null, so this package supplies only the one module.
   */
  override fun getModule(name: String, context: ReactApplicationContext): NativeModule? =
    when (name) {
      JsiVideoModule.NAME -> JsiVideoModule(context)
      else -> null
    }
}
