package com.zenvetec.app.newarchitecture.ml.core

import android.graphics.Bitmap

/**
 * Images produced by one post-processing pass; PostProcessFEQE puts a single bitmap here.
 */
class EnhancementResult(val enhancedImages: Array<Bitmap>)
