/*
 * Declares the command and prop setters that ValsaTecViewManagerDelegate calls. The ReadableArray,
 * ReadableMap and String setters may be called with null. The float, int and boolean setters
 * always get a value, since 0 or false stands in when the prop is null, and the duration and
 * opacity setters take float because the delegate narrows the incoming Double.
 */
package com.facebook.react.viewmanagers;

import android.view.View;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

public interface ValsaTecViewManagerInterface<T extends View> extends ViewManagerWithGeneratedInterface {
  void resetAssetsSelection(T view);
  void setAvailableAspectRatios(T view, @Nullable ReadableArray value);
  void setAvailableCreativityTypes(T view, @Nullable ReadableArray value);
  void setColors(T view, @Nullable ReadableMap value);
  void setDisplayedMediaTypes(T view, @Nullable ReadableArray value);
  void setDrafts(T view, @Nullable ReadableMap value);
  void setInitialCreativityType(T view, @Nullable String value);
  void setMaxVideoRecordingDurationMs(T view, float value);
  void setMinVideoRecordingDurationMs(T view, float value);
  void setMultiSelectLimit(T view, int value);
  void setPreviewedAssetMaskOpacity(T view, float value);
  void setShouldApplyRoundMask(T view, boolean value);
  void setShouldShowTitleInHeader(T view, boolean value);
  void setTranslations(T view, @Nullable ReadableMap value);
}
