// Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite: native code): the stand-in model is an identity network.
package org.tensorflow.lite

import java.nio.ByteBuffer

/**
 * Accepts any model buffer carrying the TFLite file identifier "TFL3" at bytes 4-7 and runs it as one
 * FLOAT32 identity layer: output 0 is a copy of input 0, with the input's shape ([1, 1, 1, 3] until
 * resizeInput). Byte counts are checked as TFLite checks them. Delegates in the options are ignored.
 */
class Interpreter(model: ByteBuffer, options: Options) {
    class Options : InterpreterApi.Options()

    private var inputShape = intArrayOf(1, 1, 1, 3)
    private var closed = false

    init {
        require(model.capacity() >= 8 && String(ByteArray(4) { model.get(4 + it) }, Charsets.US_ASCII) == "TFL3") {
            "The model is not a valid Flatbuffer buffer"
        }
    }

    val outputTensorCount: Int get() = 1

    /**
     * The output shape follows resizeInput at once here, while real TFLite updates output shapes
     * only after allocateTensors or a run.
     */
    fun getOutputTensor(index: Int): Tensor {
        require(index == 0) { "Invalid output Tensor index: $index" }
        return FloatTensor(inputShape.clone())
    }

    fun resizeInput(index: Int, dims: IntArray) {
        require(index == 0) { "Invalid input Tensor index: $index" }
        inputShape = dims.clone()
    }

    fun runForMultipleInputsOutputs(inputs: Array<Any?>, outputs: Map<Int, Any?>) {
        check(!closed) { "Internal error: The Interpreter has already been closed." }
        val bytes = inputShape.fold(4) { a, d -> a * d }
        val input = (inputs[0] as ByteBuffer).duplicate().apply { rewind() }
        val output = outputs[0] as ByteBuffer
        require(input.remaining() == bytes) { "Cannot copy to a TensorFlowLite tensor (input) with $bytes bytes from a Java Buffer with ${input.remaining()} bytes." }
        require(output.remaining() == bytes) { "Cannot copy from a TensorFlowLite tensor (output) with $bytes bytes to a Java Buffer with ${output.remaining()} bytes." }
        output.put(input)
    }

    fun close() {
        closed = true
    }

    private class FloatTensor(private val shape: IntArray) : Tensor {
        override fun dataType() = DataType.FLOAT32
        override fun numDimensions() = shape.size
        override fun numElements() = shape.fold(1) { a, d -> a * d }
        override fun numBytes() = numElements() * 4
        override fun shape() = shape.clone()
        override fun shapeSignature() = shape.clone()
        override fun index() = 0
        override fun name() = "output"
        override fun quantizationParams() = Tensor.QuantizationParams(0f, 0)
        /**
         * This buffer always holds zeros here, while a real tensor's read-only buffer shows its
         * data, such as the last run's output.
         */
        override fun asReadOnlyBuffer(): ByteBuffer = ByteBuffer.allocate(numBytes()).asReadOnlyBuffer()
    }
}
