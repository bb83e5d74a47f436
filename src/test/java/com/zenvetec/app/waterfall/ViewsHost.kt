package com.zenvetec.app.waterfall

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.queue.MessageQueueThread
import com.facebook.react.bridge.queue.ReactQueueConfiguration
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.zenvetec.app.newarchitecture.ReactNativePackage
import rnhost.HostReactContext
import rnhost.JsRecorder

/**
 * Test host for view managers: a resumed bridgeless react context (no legacy native modules, as
 * bridgeless React Native answers) whose queue threads are the main looper, display metrics set
 * as React Native's start sets them.
 */
fun themedContext(activity: Activity): ThemedReactContext {
    val ctx = object : HostReactContext(activity.application) {
        override fun <T : NativeModule> getNativeModule(nativeModuleInterface: Class<T>): T? = null
    }
    DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(activity)
    ctx.onHostResume(activity)
    val main = Handler(Looper.getMainLooper())
    val queue = JsRecorder.proxy(MessageQueueThread::class.java) { name, args ->
        when (name) { "runOnQueue" -> main.post(args[0] as Runnable); "isOnThread" -> true; else -> Unit }
    }
    val queues = JsRecorder.proxy(ReactQueueConfiguration::class.java) { _, _ -> queue }
    return ThemedReactContext(ctx, activity, "looky", 1).apply { initializeMessageQueueThreads(queues) }
}

/** A view manager by its JS name, as MainApplication's ReactNativePackage registers it. */
@Suppress("UNCHECKED_CAST")
fun <T : ViewManager<*, *>> appViewManager(activity: Activity, name: String): T =
    ReactNativePackage().createViewManagers(HostReactContext(activity.application)).single { it.name == name } as T
