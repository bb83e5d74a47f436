/*
 * Provides bitmap helpers. They draw and clip rectangles, crop, load from assets or files with
 * EXIF orientation applied, read dimensions, save temp files and list thumbnail assets. The file
 * loaders first read an orientation from EXIF, then decode mutably and rotate or mirror the
 * pixels. Any intermediate bitmap is recycled, so callers get a single new bitmap or null.
 */
package com.zenvetec.app.newarchitecture.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect

import androidx.exifinterface.media.ExifInterface

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Draws onto this bitmap itself, so it must be mutable.
 */
fun Bitmap.drawRect(rect: Rect, width: Float, color: Int) {
  val p = Paint().apply {
    style = Paint.Style.STROKE
    isAntiAlias = true
    isFilterBitmap = true
    isDither = true
    this.color = color
    strokeWidth = width
  }
  Canvas(this).drawRect(rect, p)
}

/**
 * Clamps edges in place to the bitmap bounds; a rect lying wholly outside can still end up empty
 * or inverted.
 */
fun Rect.fitRectToBitmap(bitmap: Bitmap) {
  if (left < 0) {
    left = 0
  }
  if (top < 0) {
    top = 0
  }
  if (right > bitmap.width) {
    right = bitmap.width
  }
  if (bottom > bitmap.height) {
    bottom = bitmap.height
  }
}

fun Bitmap.cutRect(rect: Rect, recycleOriginal: Boolean = true): Bitmap {
  // Trims an overflowing crop. On a 100-pixel-wide bitmap with left 80 and width 40, the width
  // becomes 20. Negative left or top are not clamped here.
  val width = if (rect.left + rect.width() > this.width) {
    this.width - rect.left
  } else {
    rect.width()
  }
  val height = if (rect.top + rect.height() > this.height) {
    this.height - rect.top
  } else {
    rect.height()
  }
  val desiredBitmap = Bitmap.createBitmap(
    this,
    rect.left,
    rect.top,
    width,
    height
  )
  // By default the receiver is recycled and must not be used afterwards.
  if (recycleOriginal) recycle()
  return desiredBitmap
}

/**
 * Returns null if the asset is missing, unreadable or not decodable.
 */
fun Context.getBitmapFromAssets(assetPath: String): Bitmap? {
  var bitmap: Bitmap? = null
  try {
    bitmap = assets.open(assetPath).use { stream ->
      BitmapFactoryInstrumentation.decodeStream(stream)
    }
  } catch (e: Exception) {
    // A missing or unreadable asset yields null
  }
  return bitmap
}

/**
 * Maps an EXIF orientation to a rotation and mirror scales. Normal or unknown values yield no
 * transformation, and a read failure yields null.
 */
private fun getRotationInfoFromExif(filePath: String): RotationInfo? {
  try {
    val exifInterface = ExifInterface(filePath)
    val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
    return when (orientation) {
      ExifInterface.ORIENTATION_ROTATE_180 -> RotationInfo(true, 180f, 1f, 1f)
      ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> RotationInfo(true, 0f, -1f, 1f)
      ExifInterface.ORIENTATION_FLIP_VERTICAL -> RotationInfo(true, 0f, 1f, -1f)
      ExifInterface.ORIENTATION_TRANSPOSE -> RotationInfo(true, 90f, -1f, 1f)
      ExifInterface.ORIENTATION_TRANSVERSE -> RotationInfo(true, 270f, -1f, 1f)
      ExifInterface.ORIENTATION_ROTATE_90 -> RotationInfo(true, 90f, 1f, 1f)
      ExifInterface.ORIENTATION_ROTATE_270 -> RotationInfo(true, 270f, 1f, 1f)
      else -> RotationInfo(false, 0f, 1f, 1f)
    }
  } catch (e: IOException) {
    e.printStackTrace()
  }
  return null
}

fun getBitmapFromFile(filePath: String): Bitmap? {
  val info = getRotationInfoFromExif(filePath)
  val options = BitmapFactory.Options().apply { inMutable = true }
  return BitmapFactoryInstrumentation.decodeFile(filePath, options)?.let { bitmap ->
    info?.let { rotationInfo ->
      if (rotationInfo.hasTransformations) {
        Matrix().run {
          // Rotation is applied before mirroring, so the sx and sy signs act on the already
          // rotated image.
          postRotate(rotationInfo.rotate)
          postScale(rotationInfo.sx, rotationInfo.sy)
          Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, this, true).apply {
            bitmap.recycle()
          }
        }
      } else {
        bitmap
      }
    } ?: bitmap
  }
}

fun getBitmapSize(filePath: String): Pair<Int, Int> {
  val options = BitmapFactory.Options().apply {
    // Decodes only the header; if decoding fails, both sizes come back as -1.
    inJustDecodeBounds = true
  }
  BitmapFactoryInstrumentation.decodeFile(filePath, options)
  return options.outWidth to options.outHeight
}

fun getEvenSizeBitmapFromFile(filePath: String): Bitmap? {
  val info = getRotationInfoFromExif(filePath)
  val options = BitmapFactory.Options().apply { inMutable = true }
  return BitmapFactoryInstrumentation.decodeFile(filePath, options)?.let { origin ->
    Bitmap.createScaledBitmap(origin, origin.width / 4 * 4, origin.height / 4 * 4, true).apply {
      origin.recycle()
    }
  }?.let { bitmap ->
    info?.let { rotationInfo ->
      if (rotationInfo.hasTransformations) {
        Matrix().run {
          postRotate(rotationInfo.rotate)
          postScale(rotationInfo.sx, rotationInfo.sy)
          Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, this, true).apply {
            bitmap.recycle()
          }
        }
      } else {
        bitmap
      }
    } ?: bitmap
  }
}

fun Bitmap.saveToTempFile(
  prefix: String,
  format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
  quality: Int = 100
): File =
  File.createTempFile(prefix, System.currentTimeMillis().toString()).apply {
    FileOutputStream(this).use {
      compress(format, quality, it)
      it.flush()
    }
  }

@Throws(IOException::class)
fun Context.getListStyle(): List<String> {
    // Returns an empty list when the thumbnails folder yields no listing.
    return assets.list("thumbnails")?.toList().orEmpty()
}
