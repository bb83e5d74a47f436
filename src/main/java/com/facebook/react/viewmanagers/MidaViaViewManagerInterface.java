/*
 * Declares the one prop setter that the MidaVia delegate calls; a manager must implement it
 * alongside BaseViewManager to be used with that delegate.
 */
package com.facebook.react.viewmanagers;

import android.view.View;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

public interface MidaViaViewManagerInterface<T extends View> extends ViewManagerWithGeneratedInterface {
  void setVideoConfig(T view, @Nullable ReadableMap value);
}
