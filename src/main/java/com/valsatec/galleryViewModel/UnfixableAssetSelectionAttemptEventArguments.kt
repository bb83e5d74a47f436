/*
 * Wraps an asset for a JS event: toReadableMap puts the asset's writable map under the "asset"
 * key, reporting an asset that could not be selected.
 */
package com.valsatec.galleryViewModel

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.valsatec.dataClasses.Asset

/**
 * The asset whose size or duration could not be read, so it could not be selected.
 */
data class UnfixableAssetSelectionAttemptEventArguments(
  private val asset: Asset,
) : JsEventArguments {
  override fun toReadableMap(): WritableMap = Arguments.createMap().apply {
    putMap("asset", asset.toWritableMap())
  }
}
