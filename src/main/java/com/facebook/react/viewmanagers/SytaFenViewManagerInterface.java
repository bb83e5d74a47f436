/*
 * Defines the commands and prop setters that SytaFenViewManagerDelegate dispatches to. The double
 * setters for font size, max width and the wrap sizes receive NaN when the prop is null. In that
 * case the int setters receive 0 and the boolean setter receives false.
 */
package com.facebook.react.viewmanagers;

import android.view.View;
import androidx.annotation.Nullable;

import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

public interface SytaFenViewManagerInterface<T extends View> extends ViewManagerWithGeneratedInterface {
  void blur(T view);
  void focus(T view);
  void setFontFamily(T view, @Nullable String value);
  void setFontSize(T view, double value);
  void setFontWeight(T view, @Nullable String value);
  void setInitialText(T view, @Nullable String value);
  void setIsEnabled(T view, boolean value);
  void setMaxTextLength(T view, int value);
  void setMaxWidth(T view, double value);
  void setSelection(T view, int start, int end);
  void setText(T view, @Nullable String value);
  void setTextAlign(T view, @Nullable String value);
  void setTextColor(T view, int value);
  void setWrapBackgroundColor(T view, int value);
  void setWrapBorderRadius(T view, double value);
  void setWrapPaddingHorizontal(T view, double value);
  void setWrapPaddingVertical(T view, double value);
}
