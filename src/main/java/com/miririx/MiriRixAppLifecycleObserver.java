/*
 * Records on MiriRixModule's companion whether the app is in the foreground, setting it on start
 * and clearing it on stop, and emits a matching "change" event each time.
 */
package com.miririx;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class MiriRixAppLifecycleObserver implements LifecycleObserver {

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onEnterForeground() {
    // Stored state changes before the event is sent.
    MiriRixModule.Companion.setCurrentAppState(true);
    MiriRixModule.Companion.sendEvent("change", "active");
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onEnterBackground() {
    MiriRixModule.Companion.setCurrentAppState(false);
    MiriRixModule.Companion.sendEvent("change", "background");
  }
}
