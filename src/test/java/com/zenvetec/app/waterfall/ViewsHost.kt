/*
 * Helpers the view tests share: appViewManager finds a view manager by its JS name in
 * ReactNativePackage's list, and themedContext builds the context it renders in. Tests pass both
 * to HostReactContext.createView, then mount the result in an activity.
 */
package com.zenvetec.app.waterfall

import android.app.Activity
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.zenvetec.app.newarchitecture.ReactNativePackage
import rnhost.HostReactContext
import rnhost.StandInReactHost

/**
 * Test host for view managers: a resumed bridgeless react context (no legacy native modules, as
 * bridgeless React Native answers) whose queue threads are the main looper, display metrics set
 * as React Native's start sets them.
 */
fun themedContext(activity: Activity): ThemedReactContext {
    val ctx = HostReactContext(activity.application)
    // Display metrics are set before the context is resumed, and the app's views read them when
    // they lay out.
    DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(activity)
    // Resuming with the activity makes it the context's current activity.
    ctx.onHostResume(activity)
    return StandInReactHost.themed(ctx, activity)
}

/** A view manager by its JS name, as MainApplication's ReactNativePackage registers it. */
@Suppress("UNCHECKED_CAST")
fun <T : ViewManager<*, *>> appViewManager(activity: Activity, name: String): T =
    ReactNativePackage().createViewManagers(HostReactContext(activity.application)).single { it.name == name } as T
