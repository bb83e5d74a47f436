/*
 * Wraps the new creativity type into a React Native bridge map, sent as its enum name.
 */
package com.valsatec.galleryViewModel

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.valsatec.dataClasses.CreativityType

data class CreativityTypeDidChangeEventArguments(private val newCreativityType: CreativityType) :
  JsEventArguments {
  override fun toReadableMap(): WritableMap = Arguments.createMap().apply {
    // newCreativityType
    putString("newCreativityType", newCreativityType.name)
  }
}
