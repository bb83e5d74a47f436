package com.belranex;

import android.graphics.Color;
import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import javax.annotation.Nonnull;

/**
 * Renders a plain <View> for <BelraNexView>, with its background set by the "color" prop.
 */

public class BelraNexViewManager extends SimpleViewManager<View> {

  /**
   * This name must match the component name used on the JavaScript side.
   */
  public static final String REACT_CLASS = "BelraNexView";

  @Nonnull
  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Nonnull
  @Override
  public View createViewInstance(@Nonnull ThemedReactContext reactContext) {
    return new View(reactContext);
  }

  @ReactProp(name = "color")
  public void setColor(View view, String color) {
    // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as one
    // missing the leading # or with the wrong length. A removed prop comes as null: no background.
    view.setBackgroundColor(color == null ? Color.TRANSPARENT : Color.parseColor(color));
  }
}
