/*
 * Holds style values shared across the gallery screens.
 */
package com.valsatec.ui.styleConsts

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object GalleryStyleConsts {
    /**
     * Translucent black behind badges and buttons drawn over media.
     */
    val NEAR_BLUR_COLOR = Color(0, 0, 0, 102)

    val COMMON_HORIZONTAL_PADDING = 16.dp
}
