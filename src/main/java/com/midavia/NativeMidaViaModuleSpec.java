/*
 * Abstract base for a TurboModule exposed to JavaScript under NAME. The query methods are blocking
 * synchronous, so JS gets their return value directly. The setters and actions return void and run
 * asynchronously. Subclasses supply every method body.
 */
package com.midavia;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

/**
 * TurboModule spec for MidaViaModule
 */
public abstract class NativeMidaViaModuleSpec extends ReactContextBaseJavaModule implements TurboModule {

  /**
   * getName returns this constant, so it must equal the name JavaScript uses to look up the
   * module.
   */
  public static final String NAME = "MidaViaModule";

  /**
   * The constructor only hands the context to the base class.
   */
  public NativeMidaViaModuleSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  // Synchronous methods

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract double getProgressUpdateIntervalMs();

  /**
   * WritableMap is the type used to return a keyed object to JavaScript.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract WritableMap getCacheInfo();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isCachingHLSWebServerEnabled_iOS();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isLoggingEnabled();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isDebugColorsEnabled();

  // Asynchronous methods

  @ReactMethod
  public abstract void setCachingHLSWebServerEnabled_iOS(boolean isCachingHLSWebServerEnabled_iOS);

  /**
   * As a non-blocking void method, it gives no result back to JS, and the caller does not wait for
   * it.
   */
  @ReactMethod
  public abstract void setProgressUpdateIntervalMs(double progressUpdateIntervalMs);

  @ReactMethod
  public abstract void setLoggingEnabled(boolean isEnabled);

  /**
   * Like other JS numbers, the size arrives as a double.
   */
  @ReactMethod
  public abstract void setMaxCacheSize(double sizeMB);

  @ReactMethod
  public abstract void clearVideoCache();

  @ReactMethod
  public abstract void setDebugColorsEnabled(boolean isEnabled);

  @ReactMethod
  public abstract void requestGarbageCollection();

  @ReactMethod
  public abstract void cleanupTrackedViews();

  /**
   * Returning the shared constant keeps the registered name and NAME identical.
   */
  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }
}
