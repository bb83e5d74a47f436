/*
 * Routes prop updates for the MidaVia view by name: only "videoConfig" is handled here and passed
 * to the manager's setVideoConfig, while every other name goes to the base delegate.
 */
package com.facebook.react.viewmanagers;

import android.view.View;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class MidaViaViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & MidaViaViewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public MidaViaViewManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    switch (propName) {
      case "videoConfig":
        // A null value casts to null without error, so the setter receives null when the prop is
        // cleared.
        mViewManager.setVideoConfig(view, (ReadableMap) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }
}
