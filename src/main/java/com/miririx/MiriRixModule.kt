/*
 * Bridges native Android features to React Native: the splash screen, the system night mode, a VPN
 * check, hiding the soft keyboard and a performanceClass constant. The companion object keeps a
 * static React context and a queue, so code outside React, such as Splash, can call sendEvent at
 * any time. The constructor stores the context, and initialize marks React ready and drains the
 * queue. Until then, sendEvent queues events instead of emitting them.
 */
package com.miririx

import android.annotation.SuppressLint
import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableArray
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import com.miririx.splash.ISplashActivity
import com.miririx.utils.determinePerformanceClass
import com.miririx.utils.runOnMainThread

import java.util.concurrent.ConcurrentLinkedQueue

class MiriRixModule(private val context: ReactApplicationContext) :
  ReactContextBaseJavaModule(context) {

  companion object {
    /**
     * One queued event: the event name plus the single string that sendEvent pushes as the only
     * element of the emitted array.
     */
    data class PendingEvent(val eventName: String, val type: String)

    @SuppressLint("StaticFieldLeak")
    var reactContext: ReactApplicationContext? = null
    var currentAppState: Boolean = false
    
    // Track if React is fully initialized and ready to receive events
    private var isReactReady = false
    // Queue for events that can't be sent yet
    private val pendingEvents = ConcurrentLinkedQueue<PendingEvent>()

    /**
     * Emits only when the context is set, the module is initialized and the React instance is
     * active; otherwise it queues the event. For example, sendEvent("nativeSplashState", "hidden")
     * reaches JS as ["hidden"]. Queued events are sent only when processPendingEvents runs.
     */
    fun sendEvent(eventName: String, type: String) {
      val ctx = reactContext
      
      // Check if React is ready
      if (ctx == null || !isReactReady) {
        LogInstrumentation.d("MiriRixModule", "React context not ready, queuing event: $eventName")
        pendingEvents.offer(PendingEvent(eventName, type))
        return
      }
      
      // Additional safety check - verify React instance is actually active
      if (!ctx.hasActiveReactInstance()) {
        LogInstrumentation.d("MiriRixModule", "React instance not active, queuing event: $eventName")
        pendingEvents.offer(PendingEvent(eventName, type))
        return
      }
      
      try {
        val eventEmitter: DeviceEventManagerModule.RCTDeviceEventEmitter? = 
          ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        
        // A null emitter drops the event without queuing it.
        if (eventEmitter != null) {
          val array: WritableArray = Arguments.createArray()
          array.pushString(type)
          eventEmitter.emit(eventName, array)
        }
      } catch (e: Exception) {
        LogInstrumentation.e("MiriRixModule", "Failed to send event: $eventName", e)
        // Queue the event for later retry
        pendingEvents.offer(PendingEvent(eventName, type))
      }
    }
    
    private fun processPendingEvents() {
      // Only drain the events queued so far, as sendEvent may queue them again
      var remaining = pendingEvents.size
      // With three queued events and an inactive instance, each is polled once and offered again,
      // and the loop stops after three polls instead of cycling forever.
      while (remaining-- > 0) {
        val event = pendingEvents.poll() ?: break
        sendEvent(event.eventName, event.type)
      }
    }
    
    private fun markReactReady() {
      // The flag must be set before draining; otherwise sendEvent would put every drained event
      // straight back in the queue.
      isReactReady = true
      // Process any events that were queued before React was ready
      processPendingEvents()
    }
  }

  init {
    // Static so that the companion's sendEvent can reach JS from non-React classes; each newly
    // built module replaces the stored context.
    reactContext = context
  }

  /**
   * Called when React is fully initialized and ready.
   */
  override fun initialize() {
    super.initialize()
    markReactReady()
  }

  override fun getConstants(): MutableMap<String, Any> {
    val constants = hashMapOf<String, Any>()
    // The map has exactly one key, performanceClass, which determinePerformanceClass computes from
    // the application context.
    val performanceClass = determinePerformanceClass(context)

    constants.put("performanceClass", performanceClass)

    return constants
  }

  @ReactMethod
  fun hideSplash(immediately: Boolean, onSplashRemoved: Callback) {
    val TAG = "Splash"
    LogInstrumentation.d(TAG, "hideSplash(immediately: $immediately)")

    // With no current activity this is null and the callback is never invoked; an activity that
    // does not implement ISplashActivity makes the cast throw.
    val splashActivity = reactApplicationContext.currentActivity as ISplashActivity?

    runOnMainThread {
      // The splash activity is only touched on the main thread.
      splashActivity?.hideSplash(immediately, onSplashRemoved)
    }
  }

  /**
   * Blocking and synchronous, so JS receives the Boolean directly; it returns false when there is
   * no current activity.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  fun isSplashHidden(): Boolean {
    val splashActivity = reactApplicationContext.currentActivity as ISplashActivity?
    return splashActivity?.isSplashHidden() ?: false
  }

  @ReactMethod
  fun setColorScheme(style: String) {
    // Without an activity the request is dropped silently.
    val currentActivity = getCurrentActivity() ?: return
    val uiModeManager = currentActivity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

    currentActivity.runOnUiThread {
      // Any style other than the three listed leaves the night mode unchanged.
      when (style) {
        "light" -> uiModeManager.nightMode = UiModeManager.MODE_NIGHT_NO
        "dark" -> uiModeManager.nightMode = UiModeManager.MODE_NIGHT_YES
        "unspecified" -> uiModeManager.nightMode = UiModeManager.MODE_NIGHT_AUTO
      }
    }
  }

  @ReactMethod
  fun isVPNEnabled(callback: Callback) {
    val connectivityManager =
      reactApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // A missing active network or missing capabilities counts as no VPN.
    val isVPNActive =
      connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.hasTransport(
        NetworkCapabilities.TRANSPORT_VPN) ?: false

    callback.invoke(isVPNActive)
  }

  @ReactMethod
  fun hideKeyboard() {
    println("hideKeyboard()")

    var focusedView: View?
    val activity: Activity?

    activity = reactApplicationContext.currentActivity

    if (activity == null) {
      println("hideKeyboard() | couldn't find activity, aborting")
      return
    }

    focusedView = activity.currentFocus

    if (focusedView == null) {
      println("hideKeyboard() | couldn't get focusedView, creating Stub")
      // A stub view is not attached to a window, so its windowToken is null.
      focusedView = View(activity)
    }

    // The service comes from the module's context, not from the activity.
    val inputMethodManager : InputMethodManager? = (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)

    if (inputMethodManager == null) {
      println("hideKeyboard() | couldn't get inputMethodManager, aborting")
      return
    }
    println("hideKeyboard() | requesting hideSoftInputFromWindow")
    inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
  }

  override fun getName() = "MiriRixModule"
}
