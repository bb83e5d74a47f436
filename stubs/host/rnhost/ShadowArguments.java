// Stand-in for React Native's host (Hermes/JSI/Fabric/JNI cannot run on the JVM): see README, "Stand-ins".
package rnhost;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Arguments.createMap()/createArray() without fbjni: Java-only collections. Other methods run for real. */
@Implements(Arguments.class)
public class ShadowArguments {
  @Implementation public static WritableMap createMap() { return new JavaOnlyMap(); }
  @Implementation public static WritableArray createArray() { return new JavaOnlyArray(); }
}
