/*
 * Declares the JavaScript-facing API of the "MediaLibrary" native module as abstract methods for a
 * concrete subclass to implement. React Native finds the module by the name getName returns.
 * cacheDir is the only synchronous method and hands its String straight back to JavaScript; every
 * other method is asynchronous and reports through the Callback passed to it.
 */
package com.lorvilia;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

/**
 * TurboModule base for the MediaLibrary native module.
 */
public abstract class NativeMediaLibrarySpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * JavaScript looks the module up by this string, so renaming it breaks that lookup.
   */
  public static final String NAME = "MediaLibrary";

  public NativeMediaLibrarySpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Nonnull
  @Override
  public String getName() {
    return NAME;
  }

  /**
   * The JavaScript thread blocks until this returns, so implementations should return quickly.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String cacheDir();

  @ReactMethod
  public abstract void saveToLibrary(ReadableMap options, Callback callback);

  @ReactMethod
  public abstract void getAssets(ReadableMap options, Callback callback);

  @ReactMethod
  public abstract void getAsset(String assetId, Callback callback);

  @ReactMethod
  public abstract void downloadAsBase64(ReadableMap options, Callback callback);

  @ReactMethod
  public abstract void getFromDisk(ReadableMap options, Callback callback);

  /**
   * Unlike the other asynchronous methods, this takes no options map, only the callback.
   */
  @ReactMethod
  public abstract void getCollections(Callback callback);

  @ReactMethod
  public abstract void imageSizes(ReadableMap options, Callback callback);

  @ReactMethod
  public abstract void imageResize(ReadableMap props, Callback callback);

  @ReactMethod
  public abstract void imageCrop(ReadableMap props, Callback callback);

  @ReactMethod
  public abstract void combineImages(ReadableMap props, Callback callback);

  @ReactMethod
  public abstract void exportVideo(ReadableMap props, Callback callback);

  @ReactMethod
  public abstract void fetchVideoFrame(ReadableMap props, Callback callback);
}
