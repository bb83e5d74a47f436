/*
 * Registers this app's native pieces with React Native. The first list holds the view managers,
 * including the FPS meter, the VK login button, the waterfall views and the video player. The
 * second holds two native modules that take the application context. Each call builds new
 * instances.
 */
package com.zenvetec.app.newarchitecture

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.zenvetec.app.debug.FpsMeterManager
import com.zenvetec.app.newarchitecture.ml.MLModule
import com.zenvetec.app.newarchitecture.modules.LookyModule
import com.zenvetec.app.newarchitecture.vk.button.NativeVKLoginButtonViewManager
import com.zenvetec.app.waterfall.WaterfallSkeletonViewManager
import com.zenvetec.app.waterfall.WaterfallViewManager
import com.video.eplayer.EPlayerManager

class ReactNativePackage : ReactPackage {
  /**
   * Order here is only registration order; each manager is looked up by its own name.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> =
    mutableListOf(
      NativeVKLoginButtonViewManager(),
      WaterfallViewManager(),
      EPlayerManager(),
      WaterfallSkeletonViewManager(),
      FpsMeterManager()
    )

  override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> =
    mutableListOf(
      LookyModule(reactContext),
      MLModule(reactContext)
    )
}
