// Stand-in for React Native's host (Hermes/JSI/Fabric/JNI cannot run on the JVM): see README, "Stand-ins".
package rnhost;

import android.content.Context;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.runtime.JSRuntimeFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The app's `reactHost` getter: hand out the stand-in instead of ReactHostImpl (Hermes, Fabric, JNI). */
@Implements(DefaultReactHost.class)
public class ShadowDefaultReactHost {
  @Implementation
  public static ReactHost getDefaultReactHost(Context context, ReactNativeHost reactNativeHost, JSRuntimeFactory jsRuntimeFactory) {
    // The jsRuntimeFactory argument is ignored, where DefaultReactHost builds its host with it.
    return StandInReactHost.get(context, reactNativeHost);
  }
}
