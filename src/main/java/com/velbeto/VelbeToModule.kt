/*
 * Writes a photo's EXIF orientation into its pixels by decoding the image with the transform
 * applied and saving it over the same file. Paths are converted from the JS form before the file
 * work and back to it afterwards.
 */
package com.velbeto

import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.velbeto.extensions.copyBitmapToFile
import com.velbeto.extensions.getBitmapFromFile
import com.zenvetec.app.newarchitecture.utils.fixFilePathFromJs
import com.zenvetec.app.newarchitecture.utils.fixFilePathToJs
import com.velbeto.utils.runOnMainThread
import java.io.File

class VelbeToModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
  init {
    reactContext = context
  }

  override fun getName(): String {
    return "VelbeToModule"
  }

  @ReactMethod
  fun fixImageRotation(path: String, promise: Promise) {
    val normalizedFile = fixFilePathFromJs(path)
    val bitmap = getBitmapFromFile(normalizedFile)
    bitmap?.let { bitmapData ->
      val format = when (File(normalizedFile).extension.lowercase()) {
        "png" -> Bitmap.CompressFormat.PNG
        "webp" -> Bitmap.CompressFormat.WEBP
        else -> Bitmap.CompressFormat.JPEG
      }
      val success = copyBitmapToFile(bitmapData, normalizedFile, format)
      // The promise never rejects: a failed decode or write resolves with null, and a success
      // resolves with the JS-form path.
      if (success) {
        promise.resolve(fixFilePathToJs(normalizedFile))
      } else {
        promise.resolve(null)
      }
    } ?: promise.resolve(null)
  }

  @ReactMethod
  fun getCurrentAppState(promise: Promise) {
    // Resolves with the state field held by MiriRixModule, read on the main thread.
    runOnMainThread {
      promise.resolve(com.miririx.MiriRixModule.currentAppState)
    }
  }

  companion object {
    var currentAppState: Boolean = false
    @SuppressLint("StaticFieldLeak")
    var reactContext: ReactApplicationContext? = null
  }
}
