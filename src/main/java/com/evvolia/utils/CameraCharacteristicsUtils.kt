package com.evvolia.utils

import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import android.util.SizeF
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray

/**
 * Reference full-frame size in millimetres; only its longer side (36) enters the format factor.
 */
val Size35mm = Size(36, 24)

val Size.bigger: Int
  get() = kotlin.math.max(width, height)
val Size.smaller: Int
  get() = kotlin.math.min(width, height)
val SizeF.bigger: Float
  get() = kotlin.math.max(width, height)
val SizeF.smaller: Float
  get() = kotlin.math.min(width, height)

/**
 * Device types by 35mm equivalent focal length
 *
 * | Device Type                   | 35mm equiv. Focal Length |
 * |-------------------------------|--------------------------|
 * | Wide-Angle Camera             | 24mm - 35mm              |
 * | Ultra-Wide-Angle Camera       | less than 24mm           |
 * | Telephoto Camera              | more than 35mm           |
 */
 fun CameraCharacteristics.getDeviceTypes(): ReadableArray {
  // Both keys are required; a device that omits either throws here instead of reporting no types.
  val focalLengths = get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)!!
  val sensorSize = get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)!!

  // 35mm Equivalent = Formatfactor * Focal Length
  val formatFactor = Size35mm.bigger / sensorSize.bigger

  val array = Arguments.createArray()

  // The three ranges do not overlap, so each lens counts once. With no focal lengths the array
  // stays empty.
  val telephoto = focalLengths.any { it * formatFactor > 35f }
  val wide = focalLengths.any { it * formatFactor in 24f..35f }
  val ultraWide = focalLengths.any { it * formatFactor < 24f }
  // Entries are pushed in the order telephoto, wide, ultra-wide, whatever the lens order.
  if (telephoto) {
    array.pushString("telephoto-camera")
  }
  if (wide) {
    array.pushString("wide-angle-camera")
  }
  if (ultraWide) {
    array.pushString("ultra-wide-angle-camera")
  }
  return array
}
