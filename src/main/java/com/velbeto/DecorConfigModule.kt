package com.velbeto

import android.graphics.Color
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.velbeto.utils.runOnMainThread

class DecorConfigModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  override fun getName() = "AndroidDecorConfig"

  @ReactMethod
  fun setAppBackgroundColor(color: String) {
    // Window changes run on the main thread. A string Color.parseColor cannot read is ignored inside
    // this block.
    runOnMainThread {
      val currentActivity = getCurrentActivity() ?: return@runOnMainThread
      val parsedColor = try {
        Color.parseColor(color)
      } catch (e: Exception) {
        return@runOnMainThread
      }
      currentActivity.window.decorView.setBackgroundColor(parsedColor)
    }
  }
}
