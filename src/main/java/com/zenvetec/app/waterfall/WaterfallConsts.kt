package com.zenvetec.app.waterfall

/**
 * With a zero radius, the outline is a plain rectangle.
 */
internal const val WATERFALL_ITEM_CORNER_RADIUS = 0.0f
internal val WATERFALL_ITEM_SPACING = 2.0.toPxD().toInt() // 2.dp in px
