/*
 * Dispatches ValsaTec prop updates and one command to the manager. Array and map props are cast
 * and passed through as they are, so null reaches the setter as null, whereas numeric and boolean
 * props get 0 or false for null. Numbers are expected as Double and are narrowed to float or int
 * to fit each setter, and any prop name not matched is delegated to the base class.
 */
package com.facebook.react.viewmanagers;

import android.view.View;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class ValsaTecViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & ValsaTecViewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public ValsaTecViewManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    switch (propName) {
      case "availableAspectRatios":
        mViewManager.setAvailableAspectRatios(view, (ReadableArray) value);
        break;
      case "availableCreativityTypes":
        mViewManager.setAvailableCreativityTypes(view, (ReadableArray) value);
        break;
      case "colors":
        mViewManager.setColors(view, (ReadableMap) value);
        break;
      case "displayedMediaTypes":
        mViewManager.setDisplayedMediaTypes(view, (ReadableArray) value);
        break;
      case "drafts":
        mViewManager.setDrafts(view, (ReadableMap) value);
        break;
      case "initialCreativityType":
        mViewManager.setInitialCreativityType(view, value == null ? null : (String) value);
        break;
      case "maxVideoRecordingDurationMs":
        // floatValue rounds to the nearest float, so large millisecond durations lose precision:
        // 16777217.0 becomes 16777216.0f.
        mViewManager.setMaxVideoRecordingDurationMs(view, value == null ? 0f : ((Double) value).floatValue());
        break;
      case "minVideoRecordingDurationMs":
        mViewManager.setMinVideoRecordingDurationMs(view, value == null ? 0f : ((Double) value).floatValue());
        break;
      case "multiSelectLimit":
        // intValue truncates, so a limit of 3.7 becomes 3; null gives 0.
        mViewManager.setMultiSelectLimit(view, value == null ? 0 : ((Double) value).intValue());
        break;
      case "previewedAssetMaskOpacity":
        // The value is narrowed to float like the durations, and the delegate does not clamp it to
        // any range.
        mViewManager.setPreviewedAssetMaskOpacity(view, value == null ? 0f : ((Double) value).floatValue());
        break;
      case "shouldApplyRoundMask":
        mViewManager.setShouldApplyRoundMask(view, value == null ? false : (boolean) value);
        break;
      case "shouldShowTitleInHeader":
        mViewManager.setShouldShowTitleInHeader(view, value == null ? false : (boolean) value);
        break;
      case "translations":
        mViewManager.setTranslations(view, (ReadableMap) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }

  @Override
  public void receiveCommand(T view, String commandName, @Nullable ReadableArray args) {
    // Any other command name is ignored without error.
    switch (commandName) {
      case "resetAssetsSelection":
        mViewManager.resetAssetsSelection(view);
        break;
    }
  }
}
