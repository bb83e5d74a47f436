/*
 * Declares the React Native module contract named "ClearCache": concrete subclasses supply the two
 * cache operations, and each operation reports its outcome back to JavaScript through the Promise
 * it receives.
 */
package com.zenberen;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeClearCacheSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * getName returns this string, so JavaScript code finds the module under this name.
   */
  public static final String NAME = "ClearCache";

  public NativeClearCacheSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
      public @Nonnull String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void clearAppCache(Promise promise);

  @ReactMethod
  public abstract void getAppCacheSize(Promise promise);
}
