/*
 * Maps prop names and command names sent for a sheet view onto typed calls on the manager held in
 * mViewManager. setProperty converts each raw value to the setter's parameter type and substitutes
 * a default when the value is null. Names it does not list fall back to the base delegate, and
 * receiveCommand handles a single command that takes no arguments.
 */
package com.facebook.react.viewmanagers;

import android.view.View;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ColorPropConverter;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class SheetViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & SheetViewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public SheetViewManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    switch (propName) {
      case "calculatedHeight":
        // The cast unboxes a Double, so the value must arrive as a Double; null becomes 0.0, so an
        // absent height is passed as 0.0.
        mViewManager.setCalculatedHeight(view, value == null ? 0.0 : (double) value);
        break;
      case "dismissable":
        mViewManager.setDismissable(view, value == null ? false : (boolean) value);
        break;
      case "isSystemUILight":
        mViewManager.setIsSystemUILight(view, value == null ? false : (boolean) value);
        break;
      case "maxHeight":
        mViewManager.setMaxHeight(view, value == null ? 0.0 : (double) value);
        break;
      case "maxWidth":
        mViewManager.setMaxWidth(view, value == null ? 0.0 : (double) value);
        break;
      case "minHeight":
        mViewManager.setMinHeight(view, value == null ? 0.0 : (double) value);
        break;
      case "passScrollViewReactTag":
        mViewManager.setPassScrollViewReactTag(view, value == null ? null : (String) value);
        break;
      case "sheetBackgroundColor":
        // There is no null check here: the raw value and the view's context go straight to
        // ColorPropConverter, and its Integer result is passed on to a setter that accepts null.
        mViewManager.setSheetBackgroundColor(view, ColorPropConverter.getColor(value, view.getContext()));
        break;
      case "topLeftRightCornerRadius":
        mViewManager.setTopLeftRightCornerRadius(view, value == null ? 0.0 : (double) value);
        break;
      case "uniqueId":
        mViewManager.setUniqueId(view, value == null ? null : (String) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }

  @Override
  public void receiveCommand(T view, String commandName, @Nullable ReadableArray args) {
    // Names other than "dismissSheet" match no case and are ignored, and args is never read.
    switch (commandName) {
      case "dismissSheet":
        mViewManager.dismissSheet(view);
        break;
    }
  }
}
