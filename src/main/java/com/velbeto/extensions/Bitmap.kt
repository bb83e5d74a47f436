/*
 * Decodes image files with their EXIF orientation applied and writes bitmaps back to disk.
 * getBitmapFromFile turns the orientation tag into a RotationInfo, then rotates and mirrors the
 * decoded pixels with a single matrix.
 */
package com.velbeto.extensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

fun getBitmapFromFile(filePath: String): Bitmap? {
  val rotationInfo = getRotationInfoFromExif(filePath)
  val options = BitmapFactory.Options().apply {
    inMutable = true
  }
  val decodedBitmap = BitmapFactoryInstrumentation.decodeFile(filePath, options)
  // An untransformed orientation and unreadable EXIF both return the decoded bitmap as it is.
  if (decodedBitmap != null && rotationInfo != null && rotationInfo.hasTransformations) {
    val matrix = Matrix()
    // Rotation is applied before the mirror. For TRANSPOSE that means 90 degrees, then sx = -1.
    // Swapping the order would give the TRANSVERSE result instead.
    matrix.postRotate(rotationInfo.rotate)
    matrix.postScale(rotationInfo.sx, rotationInfo.sy)
    val bitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.width, decodedBitmap.height, matrix, true)
    // The source is recycled once the transformed copy exists, so only the returned bitmap stays
    // usable.
    decodedBitmap.recycle()
    return bitmap
  }
  return decodedBitmap
}

private fun getRotationInfoFromExif(filePath: String): RotationInfo? {
  return try {
    val exif = ExifInterface(filePath)
    // A missing tag reads as ORIENTATION_UNDEFINED and falls through to the no-transformation
    // case.
    when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
      ExifInterface.ORIENTATION_ROTATE_90 -> RotationInfo(true, 90f, 1f, 1f)
      ExifInterface.ORIENTATION_ROTATE_180 -> RotationInfo(true, 180f, 1f, 1f)
      ExifInterface.ORIENTATION_ROTATE_270 -> RotationInfo(true, 270f, 1f, 1f)
      ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> RotationInfo(true, 0f, -1f, 1f)
      ExifInterface.ORIENTATION_FLIP_VERTICAL -> RotationInfo(true, 0f, 1f, -1f)
      ExifInterface.ORIENTATION_TRANSPOSE -> RotationInfo(true, 90f, -1f, 1f)
      ExifInterface.ORIENTATION_TRANSVERSE -> RotationInfo(true, 270f, -1f, 1f)
      else -> RotationInfo(false, 0f, 1f, 1f)
    }

  } catch (e: IOException) {
    e.printStackTrace()
    null
  }
}

/**
 * Simply copy your bitmap to file, extension should be pres in filename
 */
fun copyBitmapToFile(bitmap: Bitmap, path: String, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, quality: Int = 100): Boolean {
  val file = File(path)
  if (file.extension.isEmpty()) {
    println("ERROR: extension must be present, FILE: ${file.absolutePath}")
    return false
  }
  return try {
    // The return inside use leaves the function with the result of compress once the stream is
    // closed, and only an IOException becomes false.
    FileOutputStream(file).use { out ->
      return bitmap.compress(format, quality, out)
    }
  } catch (e: IOException) {
    e.printStackTrace()
    false
  }
}
