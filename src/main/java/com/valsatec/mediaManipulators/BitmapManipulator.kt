/*
 * Reads image orientation: ExifTransformationInfo is built from an ExifInterface by copying its
 * rotationDegrees, the turn the EXIF orientation tag asks for.
 */
package com.valsatec.mediaManipulators

import androidx.exifinterface.media.ExifInterface

object BitmapManipulator {
    /**
     * How an image file must be turned to show upright, as its EXIF orientation says.
     */
    data class ExifTransformationInfo(val rotationDegree: Int) {
        companion object {
            fun fromExifInterface(exifInterface: ExifInterface) =
                ExifTransformationInfo(rotationDegree = exifInterface.rotationDegrees)
        }
    }
}
