/*
 * Chooses how the player surface scales the video inside its layout bounds: one scale for videos
 * narrower than the available width and another for all other videos. Instances are built from two
 * ContentScale values, from a single value used for both cases, or from two string keys that the
 * companion maps to scales.
 */
package com.quadetra.videoTrimmerView.viewModel.videoTrimmerConfigurableStyling

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Constraints

data class PlayerSurfaceContentScaleConfig(
    private val baseContentScale: ContentScale,
    private val contentScaleForVideoNarrowerThanStage: ContentScale,
) {
    constructor(
        unconditionalContentScale: ContentScale
    ) : this(
        baseContentScale = unconditionalContentScale,
        contentScaleForVideoNarrowerThanStage = unconditionalContentScale,
    )

    /**
     * Each key is mapped on its own. For example, ("cover", null) gives Crop as the base scale and
     * Fit for narrower videos.
     */
    constructor(
        baseContentScaleKey: String?,
        contentScaleForVideoNarrowerThanStageKey: String?,
    ) : this(
        baseContentScale = mapContentScaleKeyToValue(baseContentScaleKey),
        contentScaleForVideoNarrowerThanStage = mapContentScaleKeyToValue(contentScaleForVideoNarrowerThanStageKey),
    )

    companion object {
        private val DEFAULT_CONTENT_SCALE = ContentScale.Fit

        // Any key other than exactly "cover" or "contain" falls back to Fit, including null and
        // keys with different letter case.
        private fun mapContentScaleKeyToValue(contentScaleKey: String?): ContentScale =
            when (contentScaleKey) {
                "cover" -> ContentScale.Crop
                "contain" -> ContentScale.Fit
                else -> DEFAULT_CONTENT_SCALE
            }

        val DEFAULT: PlayerSurfaceContentScaleConfig =
            PlayerSurfaceContentScaleConfig(unconditionalContentScale = DEFAULT_CONTENT_SCALE)
    }

    // Uses the narrower-video scale when the video is less wide than the available max width
    fun getContentScale(
        videoSize: Size,
        constraints: Constraints
    ) : ContentScale =
        if(
            videoSize.width < constraints.maxWidth
        ) contentScaleForVideoNarrowerThanStage
        else baseContentScale
}
