// Stand-in for ML Kit face detection (com.google.mlkit:face-detection: native code, not served): the stand-in detector finds skin-coloured blobs.
package com.google.mlkit.vision.face

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage

/** A detected face: only its bounds, in the pixel coordinates of the input bitmap. */
class Face(val boundingBox: Rect)

object FaceDetection {
    @JvmStatic fun getClient(options: FaceDetectorOptions): FaceDetector = FaceDetector(options)
}

/** Modes are kept but change nothing here: the stand-in has one way to look and finds no contours. */
class FaceDetectorOptions private constructor(val performanceMode: Int, val contourMode: Int) {
    class Builder {
        private var performanceMode = 0
        private var contourMode = 0
        fun setPerformanceMode(mode: Int) = apply { performanceMode = mode }
        fun setContourMode(mode: Int) = apply { contourMode = mode }
        fun build() = FaceDetectorOptions(performanceMode, contourMode)
    }

    companion object {
        const val PERFORMANCE_MODE_ACCURATE = 2
        const val CONTOUR_MODE_ALL = 2
    }
}

/**
 * Stand-in detector: each 4-connected region of skin-coloured pixels whose bounds are at least a tenth
 * of the image's shorter side (and MIN_SIDE px) on both sides is a face. Results arrive as a completed
 * Task, so listeners run on the main thread as ML Kit's do.
 */
class FaceDetector internal constructor(val options: FaceDetectorOptions) {
    fun process(image: InputImage): Task<List<Face>> {
        // Detection runs here, on the calling thread, before process returns; ML Kit runs it in
        // the background. ML Kit also takes media images, byte buffers and byte arrays, which this
        // stub turns into a failed Task.
        val bitmap = image.bitmapInternal
            ?: return Tasks.forException(IllegalArgumentException("The stand-in detector reads bitmap images only"))
        return Tasks.forResult(findSkinRegions(bitmap))
    }

    /** The stand-in holds no model, so there is nothing to free. */
    fun close() {}

    private fun findSkinRegions(bitmap: Bitmap): List<Face> {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        val seen = BooleanArray(w * h)
        val stack = IntArray(w * h)
        val minSide = maxOf(MIN_SIDE, minOf(w, h) / 10)
        val faces = mutableListOf<Face>()
        for (start in pixels.indices) {
            if (seen[start] || !isSkin(pixels[start])) continue
            var left = w; var top = h; var right = -1; var bottom = -1
            var n = 0
            stack[n++] = start; seen[start] = true
            while (n > 0) {
                val p = stack[--n]
                val x = p % w; val y = p / w
                left = minOf(left, x); right = maxOf(right, x); top = minOf(top, y); bottom = maxOf(bottom, y)
                for (q in intArrayOf(if (x > 0) p - 1 else -1, if (x < w - 1) p + 1 else -1, p - w, p + w)) {
                    if (q in pixels.indices && !seen[q] && isSkin(pixels[q])) { seen[q] = true; stack[n++] = q }
                }
            }
            if (right - left + 1 >= minSide && bottom - top + 1 >= minSide) faces += Face(Rect(left, top, right + 1, bottom + 1))
        }
        return faces
    }

    /** A common RGB skin rule: red leads, with enough spread between the channels. */
    private fun isSkin(c: Int): Boolean {
        val r = Color.red(c); val g = Color.green(c); val b = Color.blue(c)
        return r > 95 && g > 40 && b > 20 && r > g + 15 && r > b && maxOf(r, g, b) - minOf(r, g, b) > 15
    }

    private companion object { const val MIN_SIDE = 8 }
}
