/*
 * Translates font, text and wrap props and four commands into typed calls on the manager.
 * Size-like props default to NaN when null, while colors and the length limit default to 0 and
 * booleans to false; names not listed fall through to the base delegate. Commands carry positional
 * arguments in a ReadableArray, which the matching case reads directly.
 */
package com.facebook.react.viewmanagers;

import android.view.View;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

/**
 * Routes props and commands by name to a manager that is both a BaseViewManager and a
 * SytaFenViewManagerInterface, held in mViewManager.
 */
public class SytaFenViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & SytaFenViewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public SytaFenViewManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    switch (propName) {
      case "fontFamily":
        mViewManager.setFontFamily(view, value == null ? null : (String) value);
        break;
      case "fontSize":
        // Null maps to Double.NaN instead of 0.0, which gives the setter a value that differs from
        // every real size, including 0.
        mViewManager.setFontSize(view, value == null ? Double.NaN : (double) value);
        break;
      case "fontWeight":
        mViewManager.setFontWeight(view, value == null ? null : (String) value);
        break;
      case "initialText":
        mViewManager.setInitialText(view, value == null ? null : (String) value);
        break;
      case "isEnabled":
        mViewManager.setIsEnabled(view, value == null ? false : (boolean) value);
        break;
      case "maxTextLength":
        // The number arrives as a Double and intValue truncates it toward zero, so 12.9 becomes
        // 12; values beyond the int range saturate at Integer.MAX_VALUE or Integer.MIN_VALUE.
        mViewManager.setMaxTextLength(view, value == null ? 0 : ((Double) value).intValue());
        break;
      case "maxWidth":
        mViewManager.setMaxWidth(view, value == null ? Double.NaN : (double) value);
        break;
      case "textAlign":
        mViewManager.setTextAlign(view, value == null ? null : (String) value);
        break;
      case "textColor":
        // Uses the same Double-to-int truncation as maxTextLength, and null yields 0.
        mViewManager.setTextColor(view, value == null ? 0 : ((Double) value).intValue());
        break;
      case "wrapBackgroundColor":
        mViewManager.setWrapBackgroundColor(view, value == null ? 0 : ((Double) value).intValue());
        break;
      case "wrapBorderRadius":
        mViewManager.setWrapBorderRadius(view, value == null ? Double.NaN : (double) value);
        break;
      case "wrapPaddingHorizontal":
        mViewManager.setWrapPaddingHorizontal(view, value == null ? Double.NaN : (double) value);
        break;
      case "wrapPaddingVertical":
        mViewManager.setWrapPaddingVertical(view, value == null ? Double.NaN : (double) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }

  @Override
  public void receiveCommand(T view, String commandName, @Nullable ReadableArray args) {
    // Unmatched command names do nothing; blur and focus ignore args.
    switch (commandName) {
      case "blur":
        mViewManager.blur(view);
        break;
      case "focus":
        mViewManager.focus(view);
        break;
      case "setSelection":
        // Requires args to hold at least two integers, with start at index 0 and end at index 1; a
        // null args fails at this call.
        mViewManager.setSelection(view, args.getInt(0), args.getInt(1));
        break;
      case "setText":
        mViewManager.setText(view, args.getString(0));
        break;
    }
  }
}
