/*
 * Holds the raw width, height, rotation in degrees and duration in milliseconds of a media file;
 * EMPTY has every field zero.
 */
package com.valsatec.utils

data class MediaInfo(
    val rawWidth: Int,
    val rawHeight: Int,
    val orientationDegrees: Int,
    val durationMs: Int = 0,
) {
    companion object {
        val EMPTY = MediaInfo(
            rawWidth = 0,
            rawHeight = 0,
            orientationDegrees = 0,
            durationMs = 0
        )
    }
}
