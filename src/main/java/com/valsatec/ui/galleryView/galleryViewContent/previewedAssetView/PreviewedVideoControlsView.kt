/*
 * Draws the tap-sensitive overlay shown over a previewed video. The overlay has a full-area
 * play/pause tap target, a centered play indicator while paused, and a mute toggle near the
 * bottom-end corner. What is drawn comes from the ExoPlayerController passed in, through its
 * stateful properties and query methods, and taps call its togglePlayPause and toggleMute. The
 * whole overlay fades with the caller's visible flag, using the gallery view model's shared
 * animation spec. Colors come from the view model obtained through a composition local.
 */
package com.valsatec.ui.galleryView.galleryViewContent.previewedAssetView

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.valsatec.R
import com.valsatec.galleryViewModel.ExoPlayerController
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.styleConsts.GalleryStyleConsts
import com.valsatec.ui.theme.withCoercedFontScaleForNonText

@Composable
fun PreviewedVideoControlsView(
    exoPlayerController: ExoPlayerController,
    visible: Boolean
) {
    // Taken from the composition local set up by an enclosing provider; here it is used only for
    // its colors.
    val galleryViewModel = GalleryViewModel.LocalGalleryViewModel.current

    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = GalleryViewModel.PREVIEWED_ASSET_SELECTION_RELATED_ANIMATIONS_SPEC),
        exit = fadeOut(animationSpec = GalleryViewModel.PREVIEWED_ASSET_SELECTION_RELATED_ANIMATIONS_SPEC),
    ) {
        // Tapping anywhere in the overlay toggles playback with no ripple, since indication is
        // null. The remembered method reference is created again only when a different controller
        // is passed in.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClickLabel = "Toggle Previewed Video's play/pause",
                    onClick = remember(exoPlayerController) { exoPlayerController::togglePlayPause }
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // run scopes the inner visible, which shadows the parameter, so the sound button below
            // cannot pick up the play-indicator condition by mistake.
            run {
                // The play indicator is shown only while a playable video is paused, but not by the lifecycle
                val visible = exoPlayerController.statefulHasMedia
                    && exoPlayerController.isPlayAllowed()
                    && !exoPlayerController.statefulPlayWhenReady
                    && !exoPlayerController.isPausedByLifecycle()

                // This fade uses default specs, separate from the overlay's own fade, so the
                // indicator can appear and vanish while the overlay stays visible.
                AnimatedVisibility(
                    visible = visible,
                    enter = fadeIn(),
                    exit = fadeOut(),
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .align(Alignment.Center)
                ) {
                    // The padding is uneven horizontally: start 15 against end 9 puts the icon 3
                    // units toward the end compared with an even 12. Vertical padding stays even
                    // at 12.
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(galleryViewModel.colors.universalLight.copy(alpha = .3f))
                            .padding(
                                start = withCoercedFontScaleForNonText(15),
                                top = withCoercedFontScaleForNonText(12),
                                end = withCoercedFontScaleForNonText(9),
                                bottom = withCoercedFontScaleForNonText(12)
                            )
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.play),
                            contentDescription = "Rounded triangle, meaning Video is paused",
                            modifier = Modifier.size(withCoercedFontScaleForNonText(32)),
                            tint = galleryViewModel.colors.universalLight,
                        )
                    }
                }
            }

            val soundButtonIconSize = withCoercedFontScaleForNonText(24)
            // The background is the 24 icon plus 5 on each side, 34 in total. It goes through the
            // same scaling helper as the icon, so the ring around the icon keeps its width.
            val soundButtonBackgroundSize = withCoercedFontScaleForNonText(24 + 5 + 5)
            // The offset of -12 dp on both axes insets the button from the bottom and end edges.
            // clip comes before size and background, so the translucent fill is drawn as a circle.
            IconButton(
                onClick = remember(exoPlayerController) { exoPlayerController::toggleMute },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .offset((-12).dp, (-12).dp)
                    .clip(CircleShape)
                    .size(soundButtonBackgroundSize)
                    .background(GalleryStyleConsts.NEAR_BLUR_COLOR)
            ) {
                val soundOnIcon = painterResource(id = R.drawable.sound_on)
                val soundOffIcon = painterResource(id = R.drawable.sound_off)
                // One read of the mute state picks both the icon and its description, so the two
                // always match within a composition.
                val previewedVideoMuted = exoPlayerController.isMuted()
                Icon(
                    painter = if (previewedVideoMuted) soundOffIcon else soundOnIcon,
                    contentDescription = if (previewedVideoMuted) "Video is muted" else "Video is unmuted",
                    modifier = Modifier.size(soundButtonIconSize),
                    tint = galleryViewModel.colors.universalLight
                )
            }
        }
    }
}
