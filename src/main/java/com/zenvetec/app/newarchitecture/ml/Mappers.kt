/*
 * Converts face-detection data between Android Rect, ML Kit Face, DetectedFace and React Native
 * bridge maps and arrays. Outgoing results go Rect, then face, then result object, and are then
 * wrapped as {data, error} for JS. Incoming JS maps are turned back into Rect and DetectedFace
 * lists.
 */
package com.zenvetec.app.newarchitecture.ml

import android.graphics.Rect
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.google.mlkit.vision.face.Face

/**
 * Width and height are right minus left and bottom minus top: Rect(10, 20, 50, 80) becomes x 10, y
 * 20, width 40, height 60.
 */
fun Rect.toArgs(): WritableMap {
  val map = Arguments.createMap()
  map.putInt("x", this.left)
  map.putInt("y", this.top)
  map.putInt("width", this.width())
  map.putInt("height", this.height())
  return map
}

fun DetectedFace.toArgs(): WritableMap {
  val map = Arguments.createMap()

  // Map { x y width height }
  map.putMap("rect", this.rect.toArgs());

  return map
}

fun FaceDetectionResult.toArgs(): WritableMap {
  val map = Arguments.createMap()

  // Array of Map { rect }
  val array: WritableArray = Arguments.createArray()
  for (f in this.faces) {
    array.pushMap(f.toArgs())
  }
  map.putArray("faces", array)

  // Null or blank overlay strings leave the key out, so JS sees it as absent rather than empty.
  if (!this.overlay.isNullOrBlank()) {
    map.putString("overlay", this.overlay)
  }
  if (!this.overlayBackground.isNullOrBlank()) {
    map.putString("overlayBackground", this.overlayBackground)
  }
  return map
}

fun wrapResultForJs(data: WritableMap? = null, error: String? = null): WritableMap {
  // A blank error with no data still throws, but a blank error passed together with data is still
  // written, because the check below is only for null.
  if (data == null && error.isNullOrBlank()) {
    throw IllegalStateException("Result wrapping error: data or error must be present")
  }
  val args: WritableMap = Arguments.createMap()
  if (data != null) args.putMap("data", data)
  if (error != null) args.putString("error", error)
  return args
}

fun wrapStringResultForJs(data: String? = null, error: String? = null): WritableMap {
  if (data == null && error.isNullOrBlank()) {
    throw IllegalStateException("Result wrapping error: data or error must be present")
  }
  val args: WritableMap = Arguments.createMap()
  if (data != null) args.putString("data", data)
  if (error != null) args.putString("error", error)
  return args
}

/**
 * Only each ML Kit face's bounding box is kept.
 */
fun List<Face>.toDetectedFace(): List<DetectedFace> {
  return this.map {
    DetectedFace(
      rect = it.boundingBox,
    )
  }
}

fun ReadableMap.toRect(): Rect {
  val x = this.getInt("x")
  val y = this.getInt("y")
  val width = this.getInt("width")
  val height = this.getInt("height")

  // Rect takes right and bottom edges, so {x 10, y 20, width 40, height 60} becomes Rect(10, 20,
  // 50, 80), the reverse of Rect.toArgs.
  return Rect(x, y, x + width, y + height)
}

/**
 * If getMap gives no "rect" map, the !! throws.
 */
fun ReadableMap.toDetectedFace(): DetectedFace {
  return DetectedFace(
    rect = this.getMap("rect")!!.toRect()
  )
}

fun ReadableArray.toDetectedFaces(): List<DetectedFace> {
  val faces = mutableListOf<DetectedFace>()
  for (i in 0 until this.size()) {
    val map = this.getMap(i)
    // Null entries are skipped, so the list can be shorter than the array.
    if (map != null) {
      faces.add(map.toDetectedFace())
    }
  }
  return faces
}
