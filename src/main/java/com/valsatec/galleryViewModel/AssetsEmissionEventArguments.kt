/*
 * Packs a list of assets with their aspect ratio and creativity type into a React Native bridge
 * map.
 */
package com.valsatec.galleryViewModel

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.valsatec.dataClasses.Asset
import com.valsatec.dataClasses.AssetAspectRatio
import com.valsatec.dataClasses.CreativityType

data class AssetsEmissionEventArguments(
  private val assets: List<Asset>,
  private val aspectRatio: AssetAspectRatio,
  private val creativityType: CreativityType,
) : JsEventArguments {
  override fun toReadableMap(): WritableMap = Arguments.createMap().apply {
    // assets
    val assetsArray = Arguments.createArray()
    // Each asset converts itself through toWritableMap and is pushed in list order, so an empty
    // list still yields an empty array under the key.
    assets.forEach { asset -> assetsArray.pushMap(asset.toWritableMap()) }
    putArray("assets", assetsArray)

    // aspectRatio
    putString("aspectRatioHeightToWidthKey", aspectRatio.heightToWidthKey)

    // creativityType
    putString("creativityType", creativityType.name)
  }
}
