// Stand-in for React Native's host (Hermes/JSI/Fabric/JNI cannot run on the JVM): see README, "Stand-ins".
package rnhost;

import android.content.Context;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests;
import com.facebook.soloader.ExternalSoMapping;
import com.facebook.soloader.SoLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The React Native .so files are Android builds: never load them. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
  /** loadReactNative() calls this first: also switch RN's feature flags from C++ (JNI) to the pure-Java accessor,
   *  so that DefaultNewArchitectureEntryPoint.load() that follows sets them for real. */
  @Implementation public static void init(Context context, ExternalSoMapping mapping) {
    ReactNativeFeatureFlagsForTests.INSTANCE.setUp();
  }
  @Implementation public static void init(Context context, boolean nativeExopackage) {}
  /**
   * Loads nothing and answers true for every name, where SoLoader loads the .so file.
   */
  @Implementation public static boolean loadLibrary(String name) { return true; }
}
