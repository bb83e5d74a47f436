/*
 * One media entry: its type, duration, optional aspect ratio, file and preview URLs.
 */
package com.zenvetec.app.waterfall

data class WaterfallMediaModel(
    val id: String,
    val aspectRatio: String?,
    val duration: Double,
    val fileUrl: String?,
    val mediaType: String,
    val previewUrl: String?,
    val videoPreviewUrl: String?
)
