/*
 * Holds the square edge length used for every preload request.
 */
@file:JvmName("WaterfallPreloadSizeProviderKt")

package com.zenvetec.app.waterfall

const val WATERFALL_PRELOAD_IMAGE_SIZE = 25
