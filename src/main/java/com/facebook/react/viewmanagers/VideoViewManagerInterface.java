/*
 * Declares the prop setters that a video view manager must implement, each taking the target view
 * and one prop value. Numeric props come in as double, flags as boolean and subtitle settings as a
 * ReadableMap.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

/**
 * T is bound to View so an implementation can type the view parameter as its own View subclass.
 */
public interface VideoViewManagerInterface<T extends View> extends ViewManagerWithGeneratedInterface {
  /**
   * Time values such as this one are passed as double, the type JavaScript numbers arrive as.
   */
  void setEndAtMs(T view, double value);
  void setVideoUri(T view, String value);
  void setPreviewUri(T view, String value);
  void setShouldLoop(T view, boolean value);
  void setStartFromMs(T view, double value);
  void setShouldForceTextureView(T view, boolean value);
  void setIsForceMuted(T view, boolean value);
  void setIsForceUnmuted(T view, boolean value);
  void setResizeMode(T view, String value);
  /**
   * The subtitle options come as one keyed map whose keys this interface does not fix.
   */
  void setSubtitlesParams(T view, ReadableMap value);
  void setProgressUpdateIntervalMs(T view, double value);
  /**
   * Each event kind has its own boolean setter, so an implementation can switch each emission to
   * JS on or off independently.
   */
  void setIsVideoProgressEventEmissionToJsEnabled(T view, boolean value);
  void setIsVideoLoadedEventEmissionToJsEnabled(T view, boolean value);
  void setIsVideoErrorEventEmissionToJsEnabled(T view, boolean value);
  void setIsVideoDidResetEventEmissionToJsEnabled(T view, boolean value);
  void setIsVideoDidPlayToEndEventEmissionToJsEnabled(T view, boolean value);
  void setIsVideoIsPlayingChangedEventEmissionToJsEnabled(T view, boolean value);
  void setIsVideoIsBufferingChangedEventEmissionToJsEnabled(T view, boolean value);
  void setIsAdsLoadedEventEmissionToJsEnabled(T view, boolean value);
  void setIsAdsNotLoadedEventEmissionToJsEnabled(T view, boolean value);
  void setIsAllAdsCompletedEventEmissionToJsEnabled(T view, boolean value);
}
