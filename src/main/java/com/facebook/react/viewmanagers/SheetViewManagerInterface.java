/*
 * Lists the command and prop setters that SheetViewManagerDelegate calls; the delegate passes 0.0
 * or false in place of null for the primitive parameters, so only the String and Integer
 * parameters can receive null.
 */
package com.facebook.react.viewmanagers;

import android.view.View;
import androidx.annotation.Nullable;

import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

public interface SheetViewManagerInterface<T extends View> extends ViewManagerWithGeneratedInterface {
  void dismissSheet(T view);
  void setCalculatedHeight(T view, double value);
  void setDismissable(T view, boolean value);
  void setIsSystemUILight(T view, boolean value);
  void setMaxHeight(T view, double value);
  void setMaxWidth(T view, double value);
  void setMinHeight(T view, double value);
  void setPassScrollViewReactTag(T view, @Nullable String value);
  void setSheetBackgroundColor(T view, @Nullable Integer value);
  void setTopLeftRightCornerRadius(T view, double value);
  void setUniqueId(T view, @Nullable String value);
}
