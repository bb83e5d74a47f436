/*
 * Holds the video trimmer's styling values (background colors, forced aspect ratios, border radii
 * and the player surface content-scale setting) as Compose snapshot state. Composables that read
 * these properties are notified when a value changes. Each property can be read publicly but
 * written only through its matching underscore setter. Every setter logs the incoming value and
 * the current one through VideoTrimmerViewModel.log before assigning. Only the two border-radius
 * setters change their input; the other setters store the value as given, and all start from the
 * companion DEFAULTS.
 */
package com.quadetra.videoTrimmerView.viewModel.videoTrimmerConfigurableStyling

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.quadetra.videoTrimmerView.viewModel.VideoTrimmerViewModel

/**
 * Each property and its setter are independent of the others, so the setters can be called in any
 * order and any number of times.
 */
class VideoTrimmerConfigurableStyling {
    var wrapBackgroundColor by mutableStateOf(DEFAULTS.BACKGROUND_COLOR)
        private set
    fun _setWrapBackgroundColor(value: Color) {
        // The log runs before the assignment, so "current" in the message is the previous value.
        VideoTrimmerViewModel.log { "setWrapBackgroundColor(value: $value) | current: $wrapBackgroundColor" }
        wrapBackgroundColor = value
    }
    var playerStageBackgroundColor by mutableStateOf(DEFAULTS.BACKGROUND_COLOR)
        private set
    fun _setPlayerStageBackgroundColor(value: Color) {
        VideoTrimmerViewModel.log { "setPlayerStageBackgroundColor(value: $value) | current: $playerStageBackgroundColor" }
        playerStageBackgroundColor = value
    }
    /**
     * This is a plain Float with no range check, so unlike the border radii, a negative or zero
     * ratio is stored unchanged.
     */
    var forcedPlayerStageAspectRatio by mutableFloatStateOf(DEFAULTS.ASPECT_RATIO)
        private set
    fun _forcedPlayerStageAspectRatio(value: Float) {
        VideoTrimmerViewModel.log { "forcedPlayerStageAspectRatio(value: $value) | current: $forcedPlayerStageAspectRatio" }
        forcedPlayerStageAspectRatio = value
    }
    var playerViewBackgroundColor by mutableStateOf(DEFAULTS.BACKGROUND_COLOR)
        private set
    fun _setPlayerViewBackgroundColor(value: Color) {
        VideoTrimmerViewModel.log { "setPlayerViewBackgroundColor(value: $value) | current: $playerViewBackgroundColor" }
        playerViewBackgroundColor = value
    }
    var playerSurfaceContentScaleConfig by mutableStateOf(PlayerSurfaceContentScaleConfig.DEFAULT)
        private set
    /**
     * The default argument equals the initial value, so calling this with no argument resets the
     * setting to PlayerSurfaceContentScaleConfig.DEFAULT.
     */
    fun _setPlayerSurfaceContentScaleConfig(value: PlayerSurfaceContentScaleConfig = PlayerSurfaceContentScaleConfig.DEFAULT) {
        VideoTrimmerViewModel.log { "setPlayerSurfaceContentScaleConfig(value: $value) | current: $playerSurfaceContentScaleConfig" }
        playerSurfaceContentScaleConfig = value
    }
    var forcedPlayerViewAspectRatio by mutableFloatStateOf(DEFAULTS.ASPECT_RATIO)
        private set
    fun _setPlayerViewAspectRatio(value: Float) {
        VideoTrimmerViewModel.log { "setPlayerViewAspectRatio(value: $value) | current: $forcedPlayerViewAspectRatio" }
        forcedPlayerViewAspectRatio = value
    }
    var playerViewBorderRadius by mutableFloatStateOf(DEFAULTS.BORDER_RADIUS)
        private set
    fun _setPlayerViewBorderRadius(value: Float) {
        VideoTrimmerViewModel.log { "setPlayerBorderRadius(value: $value) | current: $playerViewBorderRadius" }
        // Negative radii are clamped to zero: -4F is stored as 0F and 6F stays 6F. The log line
        // above still shows the unclamped input.
        playerViewBorderRadius = value.coerceAtLeast(0F)
    }
    var playerSurfaceBackgroundColor by mutableStateOf(DEFAULTS.BACKGROUND_COLOR)
        private set
    fun _setPlayerSurfaceBackgroundColor(value: Color) {
        VideoTrimmerViewModel.log { "setPlayerSurfaceBackgroundColor(value: $value) | current: $playerSurfaceBackgroundColor" }
        playerSurfaceBackgroundColor = value
    }
    var playerSurfaceBorderRadius by mutableFloatStateOf(DEFAULTS.BORDER_RADIUS)
        private set
    fun _setPlayerSurfaceBorderRadius(value: Float) {
        VideoTrimmerViewModel.log { "setPlayerSurfaceBorderRadius(value: $value) | current: $playerSurfaceBorderRadius" }
        // This uses the same clamp as the view radius but is stored separately, so the surface and
        // view corners can differ.
        playerSurfaceBorderRadius = value.coerceAtLeast(0F)
    }
    companion object {
        /**
         * Both aspect ratios and both radii start at 0F, and all four colors start as
         * Color.Transparent.
         */
        data object DEFAULTS {
            const val ASPECT_RATIO = 0F
            const val BORDER_RADIUS = 0F
            val BACKGROUND_COLOR = Color.Transparent
        }
    }
}
