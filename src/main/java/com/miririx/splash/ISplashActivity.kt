/*
 * hideSplash takes an immediately flag and an optional removal callback, and isSplashHidden
 * reports the current state.
 */
package com.miririx.splash

import com.facebook.react.bridge.Callback

/**
 * An activity that shows the app's splash: MiriRixModule hides it and asks whether it is gone.
 */
interface ISplashActivity {
  fun hideSplash(immediately: Boolean, onSplashRemoved: Callback?)

  fun isSplashHidden(): Boolean
}
