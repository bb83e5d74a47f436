/*
 * Holds the bounding rectangle of one face found in an image.
 */
package com.zenvetec.app.newarchitecture.ml

import android.graphics.Rect

data class DetectedFace(
    val rect: Rect,
)
