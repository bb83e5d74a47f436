/*
 * Immutable record pairing an id with its media list and an optional subfeed.
 */
package com.zenvetec.app.waterfall

data class WaterfallModel(
    val id: String,
    val media: List<WaterfallMediaModel>,
    val subfeed: String?,
)
