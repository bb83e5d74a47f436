/*
 * Registers the library with React Native as one view manager and one native module.
 * createViewManagers and createNativeModules build them for the bridge, getModule builds either
 * one by name, and getReactModuleInfoProvider describes both as TurboModules that are not eagerly
 * initialized.
 */
package com.midavia

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.uimanager.ViewManager

@Suppress("DEPRECATION", "WeakerAccess")
class MidaViaViewPackage : BaseReactPackage() {
  override fun createViewManagers(
    reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    // Each call builds a new manager, whose init overwrites MidaViaViewManager.instance.
    return listOf(MidaViaViewManager(reactContext))
  }

  override fun createNativeModules(reactContext: ReactApplicationContext): List<com.facebook.react.bridge.NativeModule> {
    return listOf(MidaViaModule(reactContext))
  }

  override fun getModule(s: String, reactApplicationContext: ReactApplicationContext): com.facebook.react.bridge.NativeModule? {
    // Names must match the keys in the info map below; any other name returns null.
    return when (s) {
      "MidaViaView" -> MidaViaViewManager(reactApplicationContext)
      "MidaViaModule" -> MidaViaModule(reactApplicationContext)
      else -> null
    }
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      mapOf(
        "MidaViaView" to ReactModuleInfo(
          "MidaViaView",
          "MidaViaView",  // className
          false,  // canOverrideExistingModule
          false,  // needsEagerInit
          false,  // isCxxModule
          true // isTurboModule
        ),
        "MidaViaModule" to ReactModuleInfo(
          "MidaViaModule",
          "MidaViaModule",  // className
          false,  // canOverrideExistingModule
          false,  // needsEagerInit
          false,  // isCxxModule
          true // isTurboModule
        )
      )
    }
  }
}
