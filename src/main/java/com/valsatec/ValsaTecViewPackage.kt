/*
 * Registers this library with React Native as a single view manager for the gallery view and
 * provides no native modules.
 */
package com.valsatec

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class ValsaTecViewPackage : ReactPackage {
  override fun createViewManagers(
    reactContext: ReactApplicationContext,
  ): List<ViewManager<*, *>> {
    return listOf(
      ValsaTecViewManager()
    )
  }

  override fun createNativeModules(
    reactContext: ReactApplicationContext,
  ): List<NativeModule> {
    return emptyList()
  }
}
