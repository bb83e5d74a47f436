/*
 * React Native receives a new VideoTrimmerViewManager on every createViewManagers call; the
 * manager takes no context, so nothing ties it to the ReactApplicationContext passed in.
 */
package com.quadetra

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Exposes this library's single view manager, VideoTrimmerView, to React Native.
 */
class VideoTrimmerViewPackage : ReactPackage {
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
    listOf(VideoTrimmerViewManager())

  /**
   * This package defines no native modules.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    emptyList()
}
