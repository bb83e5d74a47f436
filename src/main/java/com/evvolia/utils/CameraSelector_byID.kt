/*
 * Narrows a CameraX selector builder to cameras whose Camera2 ID equals cameraId; a camera without
 * Camera2 info throws IllegalArgumentException and is dropped from the list.
 */
package com.evvolia.utils

import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.camera2.interop.ExperimentalCamera2Interop
import androidx.camera.core.CameraSelector

@ExperimentalCamera2Interop
fun CameraSelector.Builder.byID(cameraId: String): CameraSelector.Builder {
  return addCameraFilter { cameras ->
    cameras.filter { cameraInfo ->
      return@filter try {
        val camera2Info = Camera2CameraInfo.from(cameraInfo)
        camera2Info.cameraId == cameraId
      } catch (e: IllegalArgumentException) {
        false
      }
    }
  }
}
