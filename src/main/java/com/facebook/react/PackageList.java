package com.facebook.react;

import android.app.Application;

import com.facebook.react.shell.MainReactPackage;
import com.belranex.BelraNexViewPackage;
import com.lorvilia.MediaLibraryPackage;
import com.quavivan.SheetPackage;
import com.zenberen.ClearCachePackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The autolinked packages. React Native's Gradle plugin generates this class from the app's
 * libraries; there is no Gradle here, so it is written out: React Native's own package first, then
 * one package per native library in the tree. MainApplication appends its local packages.
 */
public class PackageList {
  private final Application application;

  public PackageList(ReactNativeHost reactNativeHost) {
    this(reactNativeHost.getApplication());
  }

  public PackageList(Application application) {
    this.application = application;
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(),
      new ClearCachePackage(),
      new MediaLibraryPackage(),
      new SheetPackage(),
      new BelraNexViewPackage()
    ));
  }
}
