/*
 * Offers a static Flipper setup hook that takes a context and React instance manager, and whose
 * body does nothing.
 */
package com.zenvetec.app;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
