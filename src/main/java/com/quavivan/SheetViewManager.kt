/*
 * Connects <SheetView> to React Native: props are stored on the view and applied once per update
 * transaction, the view's React children are redirected into its sheet container, and dropping the
 * view closes its sheet.
 */
package com.quavivan

import android.view.View
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.viewmanagers.SheetViewManagerDelegate
import com.facebook.react.viewmanagers.SheetViewManagerInterface

/** View manager of <SheetView>: props and the dismissSheet command arrive through the codegen delegate. */
@ReactModule(name = SheetViewManager.REACT_CLASS)
class SheetViewManager : ViewGroupManager<SheetView>(), SheetViewManagerInterface<SheetView> {
  /**
   * The codegen delegate routes each prop and the dismissSheet command by name to the overrides
   * below.
   */
  private val delegate = SheetViewManagerDelegate(this)

  override fun getDelegate(): ViewManagerDelegate<SheetView> = delegate

  override fun getName() = REACT_CLASS

  override fun createViewInstance(reactContext: ThemedReactContext) = SheetView(reactContext)

  /**
   * Runs after all props of a transaction are set, so updateSheet clamps the final height values
   * together.
   */
  override fun onAfterUpdateTransaction(view: SheetView) {
    super.onAfterUpdateTransaction(view)
    view.updateSheet()
  }

  /**
   * Closes the sheet before the view is released.
   */
  override fun onDropViewInstance(view: SheetView) {
    view.dismiss()
    super.onDropViewInstance(view)
  }

  // The React children live in the sheet's content container, not in the placeholder view.
  override fun addView(parent: SheetView, child: View, index: Int) = parent.contentContainer.addView(child, index)

  /**
   * Counting, reading and removing go to the same container as addView, so React's indexes match
   * its children.
   */
  override fun getChildCount(parent: SheetView) = parent.contentContainer.childCount

  override fun getChildAt(parent: SheetView, index: Int): View? = parent.contentContainer.getChildAt(index)

  override fun removeViewAt(parent: SheetView, index: Int) = parent.contentContainer.removeViewAt(index)

  override fun dismissSheet(view: SheetView) = view.dismiss()

  /**
   * The setters only store values; nothing changes on screen until onAfterUpdateTransaction.
   */
  override fun setCalculatedHeight(view: SheetView, value: Double) { view.calculatedHeight = value }

  override fun setDismissable(view: SheetView, value: Boolean) { view.dismissable = value }

  override fun setIsSystemUILight(view: SheetView, value: Boolean) { view.isSystemUILight = value }

  override fun setMaxHeight(view: SheetView, value: Double) { view.maxHeight = value }

  override fun setMaxWidth(view: SheetView, value: Double) { view.maxWidth = value }

  override fun setMinHeight(view: SheetView, value: Double) { view.minHeight = value }

  override fun setPassScrollViewReactTag(view: SheetView, value: String?) { view.passScrollViewReactTag = value }

  override fun setSheetBackgroundColor(view: SheetView, value: Int?) { view.sheetBackgroundColor = value }

  override fun setTopLeftRightCornerRadius(view: SheetView, value: Double) { view.topLeftRightCornerRadius = value }

  override fun setUniqueId(view: SheetView, value: String?) { view.uniqueId = value }

  companion object {
    /**
     * Must equal the component name used by JS and by the codegen delegate.
     */
    const val REACT_CLASS = "SheetView"
  }
}
