/*
 * Holds fixed sizes shared by the trim controls, namely the 4dp scrubber width.
 */
package com.quadetra.videoTrimmerView.ui.trimControls

import androidx.compose.ui.unit.dp

internal object TrimControlsViewConsts {
    val SCRUBBER_WIDTH = 4.dp
}
