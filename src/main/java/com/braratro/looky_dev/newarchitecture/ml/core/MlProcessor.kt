/*
 * Loads an image file into a bitmap, runs ML Kit face detection on it, and can swap it for a
 * model-enhanced copy. The bitmap is lateinit, so init must run before width, height,
 * processedBitmap, getFaces, enhance or dispose. After a successful enhance, all of these members
 * read the enhanced bitmap. dispose and recycle both release the bitmap; only recycle tolerates
 * the not-loaded case.
 */
package com.braratro.looky_dev.newarchitecture.ml.core

import android.content.Context
import android.graphics.Bitmap
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.zenvetec.app.newarchitecture.extensions.showToast
import com.zenvetec.app.newarchitecture.extensions.fitRectToBitmap
import com.zenvetec.app.newarchitecture.extensions.getBitmapFromFile
import com.zenvetec.app.newarchitecture.extensions.getEvenSizeBitmapFromFile
import com.zenvetec.app.newarchitecture.ml.DetectedFace
import com.zenvetec.app.newarchitecture.ml.WrappedResult
import com.zenvetec.app.newarchitecture.ml.core.EnhanceApplier
import com.zenvetec.app.newarchitecture.ml.toDetectedFace
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MlProcessor(private val context: Context, private val imagePath: String) {

    private lateinit var bitmap: Bitmap

    val width: Int
        get() = bitmap.width

    val height: Int
        get() = bitmap.height

    val processedBitmap: Bitmap
        get() = bitmap

    /**
     * Picks the even-size loader when asked. A null from either loader becomes an exception, so a
     * call that returns always leaves bitmap set.
     */
    fun init(evenSize: Boolean = false) {
        bitmap = (if (evenSize)
            getEvenSizeBitmapFromFile(imagePath)
        else getBitmapFromFile(imagePath))
                ?: throw Exception("Can't load bitmap from path: $imagePath")
    }

    fun dispose() {
        bitmap.recycle()
    }

    suspend fun getFaces(): WrappedResult<List<DetectedFace>> {
        // suspendCoroutine turns the detector's task callbacks into one suspended result. The
        // success or failure listener resumes it, and the complete listener closes the detector in
        // both cases.
        val wrappedFaces = suspendCoroutine<WrappedResult<List<DetectedFace>>> { continuation ->
            val image = InputImage.fromBitmap(bitmap, 0)
            val options = FaceDetectorOptions.Builder()
                    .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                    .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                    .build()

            val detector = FaceDetection.getClient(options)
            detector.process(image)
                    .addOnCompleteListener { detector.close() }
                    .addOnSuccessListener { faces ->
                        if (faces.isEmpty()) {
                            // An empty face list still counts as success; the user only gets a
                            // toast.
                            context.showToast("No face found")
                        }
                        continuation.resume(WrappedResult(faces.toDetectedFace()))
                    }
                    .addOnFailureListener { e ->
                        e.printStackTrace()
                        // A failure comes back as a WrappedResult carrying only the message,
                        // instead of being thrown.
                        continuation.resume(WrappedResult(error = e.message))

                    }
        }

        // Each rect goes through fitRectToBitmap against the current bitmap. Its return value is
        // discarded, so any adjustment acts on the rect itself.
        if (!wrappedFaces.hasError && wrappedFaces.hasData) {
            wrappedFaces.data?.forEach {
                val rect = it.rect
                rect.fitRectToBitmap(bitmap)
            }
        }
        return wrappedFaces
    }

    suspend fun enhance(): Boolean {
        val enhancer = EnhanceApplier(context, bitmap, "Sensifai_Enhancement_TFLite")
        val enhanced = enhancer.enhance()
        // A null result leaves the current bitmap untouched and returns false. In either case,
        // also then cleans the enhancer.
        return if (enhanced != null) {
            bitmap = enhanced
            true
        } else {
            false
        }.also {
            enhancer.clean()
        }
    }

    fun recycle() {
        try {
            bitmap.recycle()
        } catch (ignored: Exception) {
            // bitmap may not be loaded yet; nothing to release
        }
    }
}
