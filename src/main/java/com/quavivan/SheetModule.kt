/*
 * Exposes the Sheet native module to JS: its constants carry the system-bar insets, viewportSize
 * reports the window size, and the dismiss calls close sheets on the UI thread through SheetView's
 * shared presented list. Sizes are turned from pixels into dp by dividing by the display density.
 */
package com.quavivan

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** The Sheet module: the screen's insets and viewport size in dp, and dismissing presented sheets. */
@ReactModule(name = NativeSheetSpec.NAME)
class SheetModule(reactContext: ReactApplicationContext) : NativeSheetSpec(reactContext) {

  /** The system bars' insets of the current activity's window; zeros while there is none. */
  override fun getTypedExportedConstants(): Map<String, Any> {
    // Pixels divided by density give dp: a 63 px top inset at density 2.625 becomes 24.0.
    val density = reactApplicationContext.resources.displayMetrics.density
    val decorView = reactApplicationContext.currentActivity?.window?.decorView
    val insets = decorView?.let { ViewCompat.getRootWindowInsets(it) }
      ?.getInsets(WindowInsetsCompat.Type.systemBars())
    return mapOf(
      "insets" to mapOf(
        "top" to (insets?.top ?: 0) / density,
        "bottom" to (insets?.bottom ?: 0) / density,
        "left" to (insets?.left ?: 0) / density,
        "right" to (insets?.right ?: 0) / density,
      )
    )
  }

  override fun dismissAll() {
    // Iterates a copy because each sheet's dismiss listener removes it from presented; reversed so
    // the newest sheet closes first.
    UiThreadUtil.runOnUiThread { SheetView.presented.toList().asReversed().forEach { it.dismiss() } }
  }

  /** Dismisses only the sheet presented last. */
  override fun dismissPresented() {
    UiThreadUtil.runOnUiThread { SheetView.presented.lastOrNull()?.dismiss() }
  }

  /** The current activity's window size, or the display's while there is no activity. */
  override fun viewportSize(): WritableMap {
    val metrics = reactApplicationContext.resources.displayMetrics
    val decorView = reactApplicationContext.currentActivity?.window?.decorView
    // A decor view that hasn't been laid out yet reports 0, so the display size is used instead.
    val width = decorView?.width?.takeIf { it > 0 } ?: metrics.widthPixels
    val height = decorView?.height?.takeIf { it > 0 } ?: metrics.heightPixels
    return Arguments.createMap().apply {
      putDouble("width", (width / metrics.density).toDouble())
      putDouble("height", (height / metrics.density).toDouble())
    }
  }
}
