/*
 * Hands React Native one view manager and one native module, each built around the
 * ReactApplicationContext that the host passes in.
 */
package com.chat

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Exposes the Chat module and the MessagesListView view manager to React Native.
 */
class ChatPackage : ReactPackage {
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    // Every call builds a new manager bound to the given context, and nothing is cached here.
    return listOf(MessagesListViewManager(reactContext))
  }

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return listOf(ChatModule(reactContext))
  }
}
