package com.valsatec.ui.galleryView.galleryViewContent.galleryViewContentCameraItem.cameraControl

import java.io.File
import java.util.UUID

/**
 * Random UUID keeps names distinct; null directory means the default temp directory.
 */
private fun createTemporaryFile(name: String) = File.createTempFile("camera_temp_file_${name}_${UUID.randomUUID()}", ".jpg", null)
