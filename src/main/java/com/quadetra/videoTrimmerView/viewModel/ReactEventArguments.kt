/*
 * Common contract that lets each event type serialise itself into a bridge WritableMap.
 */
package com.quadetra.videoTrimmerView.viewModel

import com.facebook.react.bridge.WritableMap

interface ReactEventArguments {
    fun toReactMap(): WritableMap
}
