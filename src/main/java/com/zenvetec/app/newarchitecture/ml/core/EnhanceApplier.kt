/*
 * Runs a TensorFlow Lite enhancement model over one bitmap. Building the object loads
 * "<model>.tflite" from the app assets through setup, and it throws if no interpreter results.
 * enhance crops the bitmap to multiples of 4 and normalizes it per channel. It then resizes input
 * 0 to that size, runs the interpreter and passes the output buffer to PostProcessFEQE. The
 * interpreter and GPU delegate are shared state: clean closes them, and a later enhance builds the
 * interpreter again through setup.
 */
package com.zenvetec.app.newarchitecture.ml.core

import android.content.Context
import android.graphics.Bitmap
import org.tensorflow.lite.DataType
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.gpu.CompatibilityList
import org.tensorflow.lite.gpu.GpuDelegate
import org.tensorflow.lite.nnapi.NnApiDelegate
import org.tensorflow.lite.support.common.FileUtil
import org.tensorflow.lite.support.common.ops.NormalizeOp
import org.tensorflow.lite.support.image.ImageProcessor
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer

internal val DATA_TYPE = DataType.FLOAT32

class EnhanceApplier(private val context: Context, private val bitmap: Bitmap, private val model: String) {
	private var gpuDelegate: GpuDelegate? = null

	private var currentDelegate = MlTypes.DELEGATE_CPU
	private val threadNumber = 2
	private var outputShape = IntArray(0)
	private var interpreter: Interpreter? = null
	/**
	 * NormalizeOp computes (pixel - mean[c]) / std[c] for each of the three channels, using this
	 * array and std below.
	 */
	private val mean = floatArrayOf(
		84.16992f,
		84.16992f,
		84.16992f
	)
	private val std = floatArrayOf(
		59.26052f,
		57.33234f,
		58.638435f
	)

	init {
		if (!setup()) {
			throw IllegalArgumentException("TFLite failed to init.")
		}

		// Cached only after setup has built the interpreter, which is why it follows the check.
		outputShape = interpreter!!.getOutputTensor(0).shape()
	}

	/** Set up the interpreter options, including delegate, and load the model.  */
	private fun setup(): Boolean {
		val options = Interpreter.Options()
		options.setNumThreads(threadNumber)
		// DELEGATE_CPU matches no branch, so only the thread count applies.
		when (currentDelegate) {
			MlTypes.DELEGATE_GPU -> {
				val compatibilityList = CompatibilityList()
				// Without GPU support no delegate is added, and inference stays on the CPU.
				if (compatibilityList.isDelegateSupportedOnThisDevice) {
					gpuDelegate = GpuDelegate()
					options.addDelegate(gpuDelegate)
				} else {
					println("Warning: GPU is not supported on this device")
				}
			}
			MlTypes.DELEGATE_NNAPI -> {
				options.addDelegate(NnApiDelegate())
			}
		}

		try {
			interpreter = Interpreter(FileUtil.loadMappedFile(context, "$model.tflite"), options)
			return true
		} catch (e: Exception) {
			println("Error: Style transfer failed to initialize. See error logs for details")
			e.printStackTrace()
		}
		return false
	}

	suspend fun enhance(): Bitmap? {
		// Check if interpreter is initialized
		if (interpreter == null) {
			setup()
		}

		// Preprocess the image
		val image = processInputImage(Bitmap.createBitmap(bitmap, 0, 0, bitmap.width / 4 * 4, bitmap.height / 4 * 4))

		if (image != null) {
			val outputs = Array<TensorBuffer?>(interpreter!!.outputTensorCount) { i ->
				val shape = interpreter!!.getOutputTensor(i).shape()
				TensorBuffer.createFixedSize(shape, interpreter!!.getOutputTensor(i).dataType())
			}
			val shape = outputs[0]!!.shape

			// Model input dimensions must be multiples of 4
			shape[1] = bitmap.height / 4 * 4
			// Integer division drops remainders: a 1023x770 bitmap gives width 1020 and height
			// 768. The output tensor's other dimensions are kept, and this shape also resizes
			// input 0.
			shape[2] = bitmap.width / 4 * 4

			val output = arrayOf<TensorBuffer?>(TensorBuffer.createFixedSize(shape, outputs[0]!!.dataType))

			//region model setup
			interpreter?.resizeInput(0, shape)
			val inputArray = arrayOf<Any?>(image.tensorBuffer.buffer)
			val outputMap: MutableMap<Int, Any?> = LinkedHashMap()

			for (i in output.indices) {
				// rewind resets the buffer position to zero so the interpreter writes from the
				// start.
				outputMap[i] = output[i]!!.buffer.rewind()
			}
			interpreter!!.runForMultipleInputsOutputs(inputArray, outputMap)
			//endregion

			val processor = PostProcessFEQE()
			val enhanced = processor.apply(output)

			// Returns null if post-processing gives no first result or no image.
			return enhanced[0]?.enhancedImages?.get(0)
		} else return null // Preprocessing failed
	}

	/** Pre-process the image to meet the model's input requirement.  */
	private fun processInputImage(image: Bitmap): TensorImage? {
		// Only normalized image is needed
		val imageProcessor = ImageProcessor.Builder()
			.add(NormalizeOp(mean, std))
			.build()

		val tensorImage = TensorImage(DATA_TYPE)
		tensorImage.load(image)

		return imageProcessor.process(tensorImage)
	}

	fun clean() {
		// Nulling the interpreter makes the next enhance call run setup again.
		interpreter?.close()
		interpreter = null
		gpuDelegate?.close()
	}
}
