/*
 * Maps video view props onto typed setters of the manager; this delegate has no receiveCommand
 * override, so commands are left to the base delegate. Millisecond and interval props are unboxed
 * as Double with 0.0 for null, the event-emission flags and playback booleans become false for
 * null, and URIs stay nullable strings. Names not listed are handed to super.setProperty.
 */
package com.facebook.react.viewmanagers;

import android.view.View;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class VideoViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & VideoViewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public VideoViewManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    switch (propName) {
      case "endAtMs":
        // endAtMs, startFromMs and progressUpdateIntervalMs all default to 0.0 when null, so an
        // absent value and an explicit 0 reach the manager identically.
        mViewManager.setEndAtMs(view, value == null ? 0.0 : (double) value);
        break;
      case "isAdsLoadedEventEmissionToJsEnabled":
        // Each Is...EventEmissionToJsEnabled case passes a boolean with null read as false, so a
        // cleared prop sends false just as an explicit false does.
        mViewManager.setIsAdsLoadedEventEmissionToJsEnabled(view, value == null ? false : (boolean) value);
        break;
      case "isAdsNotLoadedEventEmissionToJsEnabled":
        mViewManager.setIsAdsNotLoadedEventEmissionToJsEnabled(view, value == null ? false : (boolean) value);
        break;
      case "isAllAdsCompletedEventEmissionToJsEnabled":
        mViewManager.setIsAllAdsCompletedEventEmissionToJsEnabled(view, value == null ? false : (boolean) value);
        break;
      case "isForceMuted":
        // isForceMuted and isForceUnmuted are separate props; the delegate forwards each one on
        // its own and does not reconcile them when both are true.
        mViewManager.setIsForceMuted(view, value == null ? false : (boolean) value);
        break;
      case "isForceUnmuted":
        mViewManager.setIsForceUnmuted(view, value == null ? false : (boolean) value);
        break;
      case "isVideoDidPlayToEndEventEmissionToJsEnabled":
        mViewManager.setIsVideoDidPlayToEndEventEmissionToJsEnabled(view, value == null ? false : (boolean) value);
        break;
      case "isVideoDidResetEventEmissionToJsEnabled":
        mViewManager.setIsVideoDidResetEventEmissionToJsEnabled(view, value == null ? false : (boolean) value);
        break;
      case "isVideoErrorEventEmissionToJsEnabled":
        mViewManager.setIsVideoErrorEventEmissionToJsEnabled(view, value == null ? false : (boolean) value);
        break;
      case "isVideoIsBufferingChangedEventEmissionToJsEnabled":
        mViewManager.setIsVideoIsBufferingChangedEventEmissionToJsEnabled(view, value == null ? false : (boolean) value);
        break;
      case "isVideoIsPlayingChangedEventEmissionToJsEnabled":
        mViewManager.setIsVideoIsPlayingChangedEventEmissionToJsEnabled(view, value == null ? false : (boolean) value);
        break;
      case "isVideoLoadedEventEmissionToJsEnabled":
        mViewManager.setIsVideoLoadedEventEmissionToJsEnabled(view, value == null ? false : (boolean) value);
        break;
      case "isVideoProgressEventEmissionToJsEnabled":
        mViewManager.setIsVideoProgressEventEmissionToJsEnabled(view, value == null ? false : (boolean) value);
        break;
      case "previewUri":
        mViewManager.setPreviewUri(view, value == null ? null : (String) value);
        break;
      case "progressUpdateIntervalMs":
        mViewManager.setProgressUpdateIntervalMs(view, value == null ? 0.0 : (double) value);
        break;
      case "resizeMode":
        // Unlike the other string props there is no null check, but casting null to String yields
        // null, so the setter gets null either way.
        mViewManager.setResizeMode(view, (String) value);
        break;
      case "shouldForceTextureView":
        mViewManager.setShouldForceTextureView(view, value == null ? false : (boolean) value);
        break;
      case "shouldLoop":
        mViewManager.setShouldLoop(view, value == null ? false : (boolean) value);
        break;
      case "startFromMs":
        mViewManager.setStartFromMs(view, value == null ? 0.0 : (double) value);
        break;
      case "subtitlesParams":
        // subtitlesParams is cast without a null check, and null passes through as null.
        mViewManager.setSubtitlesParams(view, (ReadableMap) value);
        break;
      case "videoUri":
        mViewManager.setVideoUri(view, value == null ? null : (String) value);
        break;
      default:
        // Any name not listed above goes to the base delegate unchanged.
        super.setProperty(view, propName, value);
    }
  }
}
