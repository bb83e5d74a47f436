/*
 * Exposes the FPS overlay to React Native as "FpsMeter". It creates an FpsMeterView for each
 * instance, applies the fontSize prop as text size and releases the view's frame monitor when
 * React drops the view.
 */
package com.zenvetec.app.debug

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class FpsMeterManager : SimpleViewManager<FpsMeterView>() {
  private var reactContext: ThemedReactContext? = null

  override fun getName(): String = REACT_CLASS

  override fun createViewInstance(reactContext: ThemedReactContext): FpsMeterView {
    this.reactContext = reactContext
    return FpsMeterView(reactContext)
  }

  override fun onDropViewInstance(view: FpsMeterView) {
    // Unhooks the frame callback before the view is discarded.
    view.release()
    super.onDropViewInstance(view)
  }

  @ReactProp(name = "fontSize", defaultFloat = 8F)
  fun fontSize(view: FpsMeterView, value: Float) {
    view.textSize = value
  }

  companion object {
    private const val REACT_CLASS = "FpsMeter"
  }
}
