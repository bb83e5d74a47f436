/*
 * Hands React Native the Sheet module when asked for it by name, and one SheetViewManager for the
 * <SheetView> component.
 */
package com.quavivan

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.uimanager.ViewManager

/** Registers the Sheet module and the <SheetView> view manager. */
class SheetPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
    if (name == NativeSheetSpec.NAME) SheetModule(reactContext) else null

  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    // The flags, in order: not overriding an existing module, not created eagerly, not a C++
    // module, a TurboModule.
    mapOf(
      NativeSheetSpec.NAME to ReactModuleInfo(
        NativeSheetSpec.NAME, SheetModule::class.java.name,
        false, false, false, true,
      )
    )
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
    listOf(SheetViewManager())
}
