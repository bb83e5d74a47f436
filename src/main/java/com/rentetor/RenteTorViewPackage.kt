/*
 * Registers with React Native one RenteTorViewManager, created anew on each call, and no native
 * modules.
 */
package com.rentetor

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Exposes this library's ad card view manager to React Native.
 */
class RenteTorViewPackage : ReactPackage {
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
    listOf(RenteTorViewManager())

  /**
   * This package defines no native modules.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    emptyList()
}
