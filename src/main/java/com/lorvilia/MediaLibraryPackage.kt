/*
 * React Native asks for modules by name. getModule builds MediaLibraryModule only for the spec's
 * NAME and returns null for any other name, while the info provider describes that one module
 * before it is created.
 */
package com.lorvilia

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

/** Registers the MediaLibrary module. */
class MediaLibraryPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
    if (name == NativeMediaLibrarySpec.NAME) MediaLibraryModule(reactContext) else null

  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    mapOf(
      NativeMediaLibrarySpec.NAME to ReactModuleInfo(
        NativeMediaLibrarySpec.NAME, MediaLibraryModule::class.java.name,
        false, false, false, true,
      )
    )
  }
}
