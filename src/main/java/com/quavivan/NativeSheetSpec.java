/*
 * Abstract React Native module base registered as "Sheet": a subclass supplies the constants map
 * and implements the three bridged methods. getConstants returns that map, and in debug or
 * internal React builds it first checks the keys against the one declared key, "insets".
 */
package com.quavivan;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.build.ReactBuildConfig;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativeSheetSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "Sheet";

  public NativeSheetSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public @Nonnull String getName() {
    return NAME;
  }

  protected abstract Map<String, Object> getTypedExportedConstants();

  // In debug and internal builds, checks that the exported constants match the declared ones.
  @Override
  public final @Nullable Map<String, Object> getConstants() {
    final Map<String, Object> constants = getTypedExportedConstants();
    if (ReactBuildConfig.DEBUG || ReactBuildConfig.IS_INTERNAL_BUILD) {
        final Set<String> obligatoryFlowConstants = new HashSet<>(Arrays.asList("insets"));
        final Set<String> deprecatedJavaConstants = new HashSet<>();
        // Works on a copy so the subclass map is untouched; any leftover key, for example an extra
        // "height", is undeclared and throws.
        final Set<String> keys = new HashSet<>(constants.keySet());
        keys.removeAll(obligatoryFlowConstants);
        keys.removeAll(deprecatedJavaConstants);
        if (!keys.isEmpty()) {
            throw new IllegalStateException(
                String.format("Native Module Flow doesn't declare constants: %s", keys));
        }

        // Reverse check: removes the supplied keys from the declared set, so a map lacking
        // "insets" leaves it behind and throws.
        obligatoryFlowConstants.removeAll(constants.keySet());
        if (!obligatoryFlowConstants.isEmpty()) {
            throw new IllegalStateException(
                String.format(
                    "Native Module doesn't fill in constants: %s", obligatoryFlowConstants));
        }
    }
    return constants;
  }

  @ReactMethod
  public abstract void dismissAll();

  @ReactMethod
  public abstract void dismissPresented();

  /**
   * Runs synchronously on the calling JavaScript thread and returns its map directly instead of
   * through a callback or promise.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract WritableMap viewportSize();
}
