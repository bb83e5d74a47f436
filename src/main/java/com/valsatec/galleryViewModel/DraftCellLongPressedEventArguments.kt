/*
 * Builds the React Native bridge payload for a long-pressed draft cell, carrying the draft id and
 * the creativity type by enum name.
 */
package com.valsatec.galleryViewModel

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.valsatec.dataClasses.CreativityType

data class DraftCellLongPressedEventArguments(
  private val creativityType: CreativityType,
  private val draftId: String,
) : JsEventArguments {
  override fun toReadableMap(): WritableMap = Arguments.createMap().apply {
    // creativityType
    putString("creativityType", creativityType.name)

    // draftId
    putString("draftId", draftId)
  }
}
