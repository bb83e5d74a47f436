// Stand-in for React Native's host (Hermes/JSI/Fabric/JNI cannot run on the JVM): see README, "Stand-ins".
package rnhost;

import android.content.Context;
import com.facebook.react.bridge.BridgeReactContext;
import android.view.View;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.EventDispatcherProvider;
import com.facebook.react.uimanager.events.RCTModernEventEmitter;
import kotlin.Unit;

/** Bridgeless-looking react context: JS modules, Fabric UIManager and EventDispatcher are recorders.
 *  Java, because EventDispatcherProvider is Kotlin-internal (public in bytecode). */
public class HostReactContext extends BridgeReactContext implements EventDispatcherProvider {
  private final EventDispatcher dispatcher = JsRecorder.INSTANCE.proxy(EventDispatcher.class, "EventDispatcher", (name, args) -> {
    if (!name.equals("dispatchEvent")) return Unit.INSTANCE;       // recorded as a plain call
    ((Event<?>) args[0]).dispatchModern(getJSModule(RCTModernEventEmitter.class));
    return null;
  });

  /** Made as React Native's host makes its context: with its message queue threads. */
  public HostReactContext(Context base) {
    super(base);
    initializeMessageQueueThreads(HostQueues.INSTANCE.getConfig());
  }

  /**
   * Each call makes a new recording proxy for the class, where the real context returns the JS
   * module registered with its running instance.
   */
  @Override public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) { return JsRecorder.INSTANCE.proxy(jsInterface); }
  @Override public UIManager getFabricUIManager() { return JsRecorder.INSTANCE.proxy(UIManager.class); }
  @Override public EventDispatcher getEventDispatcher() { return dispatcher; }
  /**
   * BridgeReactContext answers false here, and its hasActiveReactInstance checks its catalyst
   * instance; this context always claims a bridgeless context with a live instance.
   */
  @Override public boolean isBridgeless() { return true; }
  @Override public boolean hasActiveReactInstance() { return true; }
  /** Bridgeless: only the modules the app's packages made; legacy ones (UIManagerModule...) are null. */
  @Override public <T extends NativeModule> T getNativeModule(Class<T> type) {
    StandInReactHost host = StandInReactHost.Companion.getCurrent();
    return host == null ? null : host.moduleOf(type);
  }

  /** A view as Fabric creates it: with its surface's context and a JS responder handler. */
  public static <T extends View> T createView(ViewManager<T, ?> vm, int tag, ThemedReactContext ctx, ReactStylesDiffMap props) {
    return vm.createView(tag, ctx, props, null, new JSResponderHandler());
  }
}
