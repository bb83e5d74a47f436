package com.chat.bus

import android.view.View
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerHelper

// The React context the view was created in, for sending events to JS.
internal fun getReactContext(view: View): ReactContext = UIManagerHelper.getReactContext(view)
