/*
 * Registers this app's native modules with React Native. All three are built on the same
 * application context, and no custom views are exposed.
 */
package com.velbeto

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class VelbeToPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(VelbeToModule(reactContext), VarioqubModule(reactContext), DecorConfigModule(reactContext))

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
