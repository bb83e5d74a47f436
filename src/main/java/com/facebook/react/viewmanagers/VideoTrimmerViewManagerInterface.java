/*
 * Lists the five commands and four prop setters that VideoTrimmerViewManagerDelegate invokes; only
 * setConfig can receive null, since the delegate turns null booleans into false.
 */
package com.facebook.react.viewmanagers;

import android.view.View;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

public interface VideoTrimmerViewManagerInterface<T extends View> extends ViewManagerWithGeneratedInterface {
  void cancel(T view);
  void extractSelectedVideoRange(T view);
  void playFromRequestedStartTime(T view);
  void setConfig(T view, @Nullable ReadableMap value);
  void setIsMuted(T view, boolean value);
  void setShouldEnableNativeVideoPlayAndVolumeControls(T view, boolean value);
  void setShouldShowTrimControls(T view, boolean value);
  void togglePlayPause(T view);
  void trim(T view);
}
