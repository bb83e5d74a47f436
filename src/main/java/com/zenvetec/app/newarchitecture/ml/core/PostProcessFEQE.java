package com.zenvetec.app.newarchitecture.ml.core;

import android.graphics.Bitmap;

import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

/**
 * Post-processing for FeQE model output.
 *
 * Pipeline:
 * 1. Output tensor contains RGB float values normalized with mean=0.33, std=0.23
 * 2. Denormalize: pixel = (value * std) + mean
 * 3. Clamp to [0, 1]
 * 4. Scale to [0, 255]
 * 5. Create Bitmap (ARGB_8888)
 *
 * Output is RGB channel order.
 */
class PostProcessFEQE {

    // FeQE normalization parameters
    private final float[] mean = {0.33007812f, 0.33007812f, 0.33007812f};
    /**
     * The mean is the same for all channels, but the std differs per channel, so each channel must
     * use its own index.
     */
    private final float[] std = {0.23239420f, 0.22483271f, 0.22995465f};

    /**
     * Apply post-processing to model output tensors.
     *
     * @param outputBuffers Model output TensorBuffers (NHWC float [1,H,W,3])
     * @return Array containing a single enhanced image as Bitmap (ARGB_8888)
     */
    public EnhancementResult[] apply(TensorBuffer[] outputBuffers) {
        // Only the first output buffer is read, and the shape is taken as batch 1 with three
        // interleaved channels, so index 1 is height and 2 is width.
        int[] shape = outputBuffers[0].getShape(); // [1, H, W, 3] NHWC
        int h = shape[1];
        int w = shape[2];
        int totalPixels = h * w;

        // The array must hold at least h * w * 3 floats in R, G, B order per pixel, row by row, or
        // the loop reads past its end.
        float[] data = outputBuffers[0].getFloatArray();
        int[] argbPixels = new int[totalPixels];

        // Convert float RGB to ARGB int array
        // Output channels are in RGB order (no channel swap needed)
        for (int i = 0; i < totalPixels * 3; i += 3) {
            // Denormalize: pixel = (value * std) + mean
            // Then clamp to [0, 1] and scale to [0, 255]
            float r = Math.min(Math.max((data[i] * std[0]) + mean[0], 0f), 1f) * 255f;
            float g = Math.min(Math.max((data[i + 1] * std[1]) + mean[1], 0f), 1f) * 255f;
            float b = Math.min(Math.max((data[i + 2] * std[2]) + mean[2], 0f), 1f) * 255f;

            // The clamp keeps each channel in 0..255 so a shift cannot spill into its neighbour.
            // The cast truncates: a red value of 0 gives 0.33007812 * 255 ≈ 84.17, which becomes
            // 84.
            argbPixels[i / 3] = (0xFF << 24)      // Alpha: fully opaque
                    | ((int) r << 16)             // Red
                    | ((int) g << 8)              // Green
                    | (int) b;                    // Blue
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A stride of w means the rows in argbPixels are packed with no padding.
        bitmap.setPixels(argbPixels, 0, w, 0, 0, w, h);

        return new EnhancementResult[]{new EnhancementResult(new Bitmap[]{bitmap})};
    }
}
