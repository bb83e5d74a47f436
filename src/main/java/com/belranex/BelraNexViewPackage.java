/*
 * Answers React Native's two package factory calls with no native modules and a one-element list
 * holding a freshly built BelraNexViewManager.
 */
package com.belranex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Registers the <BelraNexView> view manager; the library has no native module.
 */
public class BelraNexViewPackage implements ReactPackage {
  @Nonnull
  @Override
  public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Nonnull
  @Override
  public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
    // singletonList gives an immutable list, and the manager is created anew on every call rather
    // than shared between callers.
    return Collections.<ViewManager>singletonList(new BelraNexViewManager());
  }
}
