/*
 * Event argument objects implement this to serialise themselves for JS.
 */
package com.valsatec.galleryViewModel

import com.facebook.react.bridge.WritableMap

interface JsEventArguments {
    fun toReadableMap(): WritableMap
}
