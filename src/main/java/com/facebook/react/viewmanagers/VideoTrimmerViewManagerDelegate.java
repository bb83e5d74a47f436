/*
 * Routes a config map, three boolean flags and five argument-free commands for the video trimmer
 * view to the manager. Null booleans become false and a null config passes through as null.
 * Unknown props go to the base delegate, while unknown commands are dropped.
 */
package com.facebook.react.viewmanagers;

import android.view.View;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class VideoTrimmerViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & VideoTrimmerViewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public VideoTrimmerViewManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    switch (propName) {
      case "config":
        // The ReadableMap cast accepts null, so clearing config calls setConfig with null.
        mViewManager.setConfig(view, (ReadableMap) value);
        break;
      case "isMuted":
        // A Boolean is unboxed here, so the value must be a Boolean; null is mapped to false first
        // so that null is never unboxed.
        mViewManager.setIsMuted(view, value == null ? false : (boolean) value);
        break;
      case "shouldEnableNativeVideoPlayAndVolumeControls":
        mViewManager.setShouldEnableNativeVideoPlayAndVolumeControls(view, value == null ? false : (boolean) value);
        break;
      case "shouldShowTrimControls":
        mViewManager.setShouldShowTrimControls(view, value == null ? false : (boolean) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }

  @Override
  public void receiveCommand(T view, String commandName, @Nullable ReadableArray args) {
    // No command reads args, so each case works even when args is null.
    switch (commandName) {
      case "cancel":
        mViewManager.cancel(view);
        break;
      case "extractSelectedVideoRange":
        mViewManager.extractSelectedVideoRange(view);
        break;
      case "playFromRequestedStartTime":
        mViewManager.playFromRequestedStartTime(view);
        break;
      case "togglePlayPause":
        mViewManager.togglePlayPause(view);
        break;
      case "trim":
        mViewManager.trim(view);
        break;
    }
  }
}
