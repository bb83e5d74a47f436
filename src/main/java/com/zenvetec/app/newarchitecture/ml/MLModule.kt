/*
 * Exposes three promise-based operations to React Native: face detection, drawing face rectangles
 * into an overlay image, and image enhancement. Each call converts the incoming path, does the
 * image work on one shared single-thread coroutine scope, saves results as temp files and resolves
 * the promise with the JS-form path. Failures resolve the promise with an error message rather
 * than rejecting it. Detection and enhancement build an MlProcessor on the calling thread, then
 * recycle it after resolving, either at the end of the coroutine or in its exception handler.
 */
package com.zenvetec.app.newarchitecture.ml

import android.graphics.Bitmap
import android.graphics.Color
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.zenvetec.app.newarchitecture.extensions.drawRect
import com.zenvetec.app.newarchitecture.extensions.getBitmapFromFile
import com.zenvetec.app.newarchitecture.extensions.getBitmapSize
import com.zenvetec.app.newarchitecture.extensions.saveToTempFile
import com.zenvetec.app.newarchitecture.utils.fixFilePathFromJs
import com.zenvetec.app.newarchitecture.utils.fixFilePathToJs
import com.zenvetec.app.newarchitecture.utils.dp
import com.braratro.looky_dev.newarchitecture.ml.core.MlProcessor
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

/**
 * Temp file name prefix for the processed bitmap that detectFace and enhance save.
 */
private const val FILE_PREFIX_PROCESSED = "mlProcessed"

/**
 * Temp file name prefix for overlays, which createFacesOverlay always saves as PNG.
 */
private const val FILE_PREFIX_OVERLAY = "mlOverlay"

class MLModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * Name JavaScript uses to reach this module.
   */
  override fun getName(): String = "MLModule"

  /**
   * A single dedicated thread, so at most one launched job executes at any moment.
   */
  private val dispatcher = newSingleThreadContext("MLModuleDispatcher")
  /**
   * SupervisorJob keeps one failed request from cancelling the scope for later requests.
   */
  private val scope = CoroutineScope(dispatcher + SupervisorJob())

  override fun invalidate() {
    super.invalidate()
    // Cancelled before the dispatcher is closed, so no job is left to dispatch onto a closed
    // thread.
    scope.cancel()
    dispatcher.close()
  }

  @ReactMethod
  fun detectFace(image: String, makeOverlay: Boolean, promise: Promise) {
    val imagePath = fixFilePathFromJs(image)

    val processor = MlProcessor(reactContext, imagePath)
    // init runs synchronously on the caller's thread; if it throws, the catch below resolves with
    // the error and no coroutine starts.
    try {
      processor.init()

      // Only runs when the coroutine fails, so it must recycle the processor itself because the
      // recycle at the end of the block is skipped.
      val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        println("❗️ MLModule #detectFace Coroutine Exception ${throwable.message}")
        promise.resolve(wrapResultForJs(error = throwable.message))
        processor.recycle()
      }

      scope.launch(exceptionHandler) {
        val result = processor.getFaces()
        val overlays =
          if (makeOverlay && result.data?.isNotEmpty() == true) {
            // first is the rectangles-only overlay on a transparent canvas, second is the
            // processed bitmap saved as its background.
            createFacesOverlay(
              width = processor.width,
              height = processor.height,
              faces = result.data,
              background = null,
            ) to processor.processedBitmap.saveToTempFile(FILE_PREFIX_PROCESSED).absolutePath
          } else {
            null to null
          }

        // A missing face list becomes empty, and each path is converted to JS form only when
        // present.
        val resultForJs =
          FaceDetectionResult(
            faces = result.data ?: listOf(),
            overlay = overlays.first?.let(::fixFilePathToJs),
            overlayBackground = overlays.second?.let(::fixFilePathToJs),
          )

        // result.error is passed along with the data, so a response can carry both.
        promise.resolve(wrapResultForJs(resultForJs.toArgs(), result.error))
        // Recycled only after the processor's bitmap has been saved.
        processor.recycle()
      }
    } catch (e: Exception) {
      println("❗️ #detectFace exception: ${e.message}")
      e.printStackTrace()
      promise.resolve(wrapResultForJs(error = e.message))
    }
  }

  @ReactMethod
  fun makeFaceOverlay(
    image: String,
    detectedFacesArr: ReadableArray,
    transparent: Boolean,
    promise: Promise,
  ) {
    val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
      println("❗️ MLModule #makeFaceOverlay Coroutine Exception ${throwable.message}")
      promise.resolve(wrapResultForJs(error = throwable.message))
      // no need to recycle something here
    }

    // Unlike detectFace, path conversion and decoding happen here on the worker thread.
    scope.launch(exceptionHandler) {
      val imagePath = fixFilePathFromJs(image)
      // Transparent mode skips decoding the full bitmap and reads only the dimensions.
      val bg = if (transparent) null else getBitmapFromFile(imagePath)
      val size = bg?.let { it.width to it.height } ?: getBitmapSize(imagePath)
      // A null size means the bounds couldn't be read, so the call ends with an error.
      if (size == null) {
        promise.resolve(wrapResultForJs(error = "Can't decode image bounds"))
        return@launch
      }

      val overlay =
        createFacesOverlay(
          width = size.first,
          height = size.second,
          faces = detectedFacesArr.toDetectedFaces(),
          background = if (transparent) null else bg,
        )

      promise.resolve(wrapStringResultForJs(overlay?.let(::fixFilePathToJs)))
    }
  }

  @ReactMethod
  fun enhance(image: String, promise: Promise) {
    val imagePath = fixFilePathFromJs(image)

    val processor = MlProcessor(reactContext, imagePath)
    try {
      // Only enhance passes evenSize = true to init.
      processor.init(evenSize = true)

      val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        println("❗️ MLModule #enhance Coroutine Exception ${throwable.message}")
        throwable.printStackTrace()
        promise.resolve(wrapResultForJs(error = throwable.message))
        processor.recycle()
      }

      scope.launch(exceptionHandler) {
        val enhanced =
          if (processor.enhance()) {
            processor.processedBitmap.saveToTempFile(FILE_PREFIX_PROCESSED).absolutePath
          } else {
            null
          }
        promise.resolve(wrapStringResultForJs(enhanced?.let(::fixFilePathToJs)))
        processor.recycle()
      }
    } catch (e: Throwable) {
      println("❗️ #enhance exception: ${e.message}")
      e.printStackTrace()
      promise.resolve(wrapResultForJs(error = e.message))
    }
  }

  private fun createFacesOverlay(
    width: Int,
    height: Int,
    faces: List<DetectedFace>,
    background: Bitmap?,
  ): String? {
    // With a background, its top-left width×height region is copied; otherwise a blank ARGB_8888
    // canvas starts fully transparent.
    val overlay =
      background?.let {
        Bitmap.createBitmap(it, 0, 0, width, height)
      } ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // Face rects are drawn in the bitmap's pixel coordinates with a 1 dp line width.
    faces.forEach { overlay.drawRect(rect = it.rect, width = 1.dp, color = Color.RED) }
    return overlay.saveToTempFile(FILE_PREFIX_OVERLAY, Bitmap.CompressFormat.PNG).absolutePath
  }
}
