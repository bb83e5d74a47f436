/*
 * Bundles the found faces with optional overlay and background image paths for JavaScript.
 */
package com.zenvetec.app.newarchitecture.ml

data class FaceDetectionResult(
    val faces: List<DetectedFace>,
    val overlay: String? = null,
    val overlayBackground: String? = null,
)
