/*
 * Backs the "SytaFenView" React Native component on Android: it creates each SytaFenView, takes
 * its props through the generated delegate and hands them to the view's viewModel or its styling
 * object. It also runs the focus, blur, setText and setSelection commands and publishes the
 * component's direct event names. Numeric props arrive from JavaScript as Double and are narrowed
 * to Float before they reach styling.
 */
package com.sytafen

import android.view.View
import androidx.lifecycle.viewModelScope
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.viewmanagers.SytaFenViewManagerDelegate
import com.facebook.react.viewmanagers.SytaFenViewManagerInterface
import com.sytafen.sytaFenView.SytaFenView
import com.sytafen.sytaFenView.viewModel.eventsEmitter.SytaFenEventsEmitter
import com.sytafen.utils.LogFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * View manager for the "SytaFenView" component. Props and commands are forwarded to the
 * view's viewModel or its styling, and every call is logged with the view id.
 */
@ReactModule(name = SytaFenViewManager.NAME)
class SytaFenViewManager : SimpleViewManager<SytaFenView>(),
  SytaFenViewManagerInterface<SytaFenView> {

  /**
   * Set once in init and handed out by getDelegate, so the props and commands that React Native
   * dispatches reach the setters and command methods of this manager.
   */
  private val mDelegate: ViewManagerDelegate<SytaFenView>

  companion object {
    const val NAME = "SytaFenView"
    // One logger in the companion serves every manager instance.
    private val log = LogFactory("Manager")
  }

  init {
    // The generated delegate routes incoming props and commands to the setters of
    // SytaFenViewManagerInterface below.
    mDelegate = SytaFenViewManagerDelegate(this)
  }

  override fun getDelegate(): ViewManagerDelegate<SytaFenView>? {
    return mDelegate
  }

  override fun getName(): String {
    return NAME
  }



  public override fun createViewInstance(context: ThemedReactContext): SytaFenView {
    return SytaFenView(context)
  }

  override fun onDropViewInstance(view: SytaFenView) {
    log { "onDropViewInstance(view.id: ${view.id}" }
    // The framework's own drop handling runs first, and only after it does the view get its
    // onDispose call.
    super.onDropViewInstance(view)
    view.onDispose()
  }

  @ReactProp(name = "initialText")
  override fun setInitialText(view: SytaFenView, value: String?) {
    log { "setInitialText(view.id: ${view.id}, value: $value)" }
    // A null "initialText" prop is ignored, so earlier text stays in place rather than being cleared.
    if (value == null) return
    view.viewModel.setInitialText(value)
  }

  @ReactProp(name = "maxWidth")
  override fun setMaxWidth(view: SytaFenView, value: Double) {
    log { "setMaxWidth(view.id: ${view.id}, value: $value)" }
    // Only the type changes here: the Double becomes a Float, and the number itself goes to
    // styling without any unit conversion.
    view.viewModel.styling._setMaxWidth(value.toFloat())
  }

  @ReactProp(name = "wrapPaddingHorizontal")
  override fun setWrapPaddingHorizontal(view: SytaFenView, value: Double) {
    log { "setWrapPaddingHorizontal(view.id: ${view.id}, value: $value)" }
    view.viewModel.styling._setPaddingHorizontal(value.toFloat())
  }

  @ReactProp(name = "wrapPaddingVertical")
  override fun setWrapPaddingVertical(view: SytaFenView, value: Double) {
    log { "setWrapPaddingVertical(view.id: ${view.id}, value: $value)" }
    view.viewModel.styling._setPaddingVertical(value.toFloat())
  }

  @ReactProp(name = "wrapBorderRadius")
  override fun setWrapBorderRadius(view: SytaFenView, value: Double) {
    log { "setWrapBorderRadius(view.id: ${view.id}, value: $value)" }
    view.viewModel.styling._setBorderRadius(value.toFloat())
  }

  @ReactProp(name = "wrapBackgroundColor")
  override fun setWrapBackgroundColor(view: SytaFenView, value: Int) {
    log { "setWrapBackgroundColor(view.id: ${view.id}, value: $value)" }
    // The color arrives as the Int that the delegate supplies and is passed on unchanged.
    view.viewModel.styling.setBackgroundColorByInt(value)
  }

  @ReactProp(name = "maxTextLength")
  override fun setMaxTextLength(view: SytaFenView, value: Int) {
    log { "setMaxTextLength(view.id: ${view.id}, value: $value)" }
    view.viewModel._setMaxTextLength(value)
  }

  @ReactProp(name = "isEnabled")
  override fun setIsEnabled(view: SytaFenView, value: Boolean) {
    log { "setIsEnabled(view.id: ${view.id}, value: $value)" }
    view.viewModel._setIsEnabled(value)
  }

  @ReactProp(name = "fontFamily")
  override fun setFontFamily(view: SytaFenView, value: String?) {
    log { "setFontFamily(view.id: ${view.id}, value: $value)" }
    // Unlike initialText, a null value is not filtered here, so styling decides what a missing
    // font family means.
    view.viewModel.styling._setFontFamilyByString(value)
  }

  @ReactProp(name = "fontWeight")
  override fun setFontWeight(view: SytaFenView, value: String?) {
    log { "setFontWeight(view.id: ${view.id}, value: $value)" }
    view.viewModel.styling._setFontWeightByString(value)
  }

  @ReactProp(name = "fontSize")
  override fun setFontSize(view: SytaFenView, value: Double) {
    log { "setFontSize(view.id: ${view.id}, value: $value)" }
    view.viewModel.styling._setFontSize(value.toFloat())
  }

  @ReactProp(name = "textColor")
  override fun setTextColor(view: SytaFenView, value: Int) {
    log { "setTextColor(view.id: ${view.id}, value: $value)" }
    view.viewModel.styling.setTextColorByInt(value)
  }

  @ReactProp(name = "textAlign")
  override fun setTextAlign(view: SytaFenView, value: String?) {
    log { "setTextAlign(view.id: ${view.id}, value: $value)" }
    view.viewModel.styling._setTextAlignByString(value)
  }

  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
    // The parent may return null, so the map starts empty in that case and the component's events
    // are added to it.
    val export: MutableMap<String, Any> =
      super.getExportedCustomDirectEventTypeConstants() ?: mutableMapOf()
    // Each event name is registered under its own string, so an entry whose toString gives
    // "onChange" adds "onChange" mapped to {"registrationName": "onChange"}.
    SytaFenEventsEmitter.EventName.entries.map { eventName ->
      export[eventName.toString()] =
        mapOf("registrationName" to eventName.toString())
    }
    log { "getExportedCustomDirectEventTypeConstants() : $export" }
    return export
  }

  override fun focus(view: SytaFenView) {
    val txt = "focus(view.id: ${view.id})"
    // Focusing a disabled field does nothing at all, and no retry is scheduled.
    if (!view.viewModel.isEnabled()) {
      log { "$txt aborted since inactive" }
      return
    }

    // A false result from requestFocus means the view did not take focus yet, so the code falls
    // through to a single delayed retry.
    if (view.requestFocus(View.FOCUS_DOWN, null)) {
      log { "$txt focused" }
    } else {
      log { "$txt couldn't focus, scheduling delayed retry" }

      // The retry runs in viewModelScope, so it is dropped if that scope is cancelled before the
      // 500 ms pass. The enabled state is not checked again, and only one retry is made.
      view.viewModel.viewModelScope.launch {
        delay(500)
        log { "$txt awaited delay, retrying" }
        val didFocusAfterDelay = view.requestFocus()
        log { "$txt didFocusAfterDelay: $didFocusAfterDelay" }
      }

    }
  }

  override fun blur(view: SytaFenView) {
    log { "blur(view.id: ${view.id})" }
    // This gives up focus whether or not the field is enabled.
    view.clearFocus()
  }

  /**
   * This command replaces the field text, while the "initialText" prop only sets the initial value.
   */
  override fun setText(view: SytaFenView, value: String?) {
    log { "setText(view.id: ${view.id}, value: $value)" }
    // A null value becomes an empty string, so here null clears the field, while a null
    // initialText is ignored.
    view.viewModel.setTextFieldText(value.orEmpty())
  }

  override fun setSelection(view: SytaFenView, start: Int, end: Int) {
    log { "setSelection(view.id: ${view.id}, start: ${start}, end: ${end})" }
    // Start and end go through without checks; any clamping to the text length is left to the
    // viewModel.
    view.viewModel.setTextFieldSelection(start, end)
  }

}
