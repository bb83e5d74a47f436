/*
 * Draws a circular avatar image loaded through Coil, with an optional rotated gradient ring behind
 * it and optional click and long-click handling. Ring width and padding are derived from the
 * avatar size once per size and density. A cached draw step then paints the ring across the full
 * bounds before padding and clipping shrink the image inside it. A null or blank URL shows the
 * placeholder drawable.
 */
package com.chat.list.composable.attachments

import android.annotation.SuppressLint
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.chat.R
import com.chat.list.composable.LocalCoilImageLoader
import com.chat.list.composable.appTheme
import com.chat.utils.dpToPxNonCompose
import com.chat.utils.pxToDpNonCompose

const val GRADIENT_ROTATE = -208.75f
@SuppressLint("DrawModifierNode")
@Composable
internal fun Avatar(url: String?, size: Dp,
                    showGradientBorder : Boolean,
                    onAvatarClicked: (() -> Unit)? = null,
                    onAvatarLongClicked: (() -> Unit)? = null) {
    val density = LocalDensity.current
    // Outer size in px, gradient ring width and inner padding, all scaled from the avatar size
    val (sizePx, borderScaleAdaptation, paddingDp) = remember(size, density) {
        val sizePx = size.dpToPxNonCompose(density)
        val paddingPx = sizePx * 0.0666667
        val paddingDp = paddingPx.toFloat().pxToDpNonCompose(density)
        val borderScaleAdaptation = (sizePx * 0.05).toFloat()
        Triple(sizePx, borderScaleAdaptation, paddingDp)
    }
    val model: Any = if (url.isNullOrBlank()) R.drawable.ic_avatar_placeholder else url
    val loader = LocalCoilImageLoader.current.default
    val placeholder = painterResource(id = R.drawable.ic_avatar_placeholder)
    // Keyed on the callback so the same lambda is reused across recompositions until
    // onAvatarClicked changes; it does nothing when the callback is null.
    val onClickRemember: () -> Unit = remember(onAvatarClicked) {
        {
            onAvatarClicked?.invoke()
        }
    }
    // Modifier order matters: the ring is drawn over the full size, then padding, clip and the 1
    // dp border apply only to the inner image, and clicks are enabled only when at least one
    // callback is given.
    AsyncImage(model = model, imageLoader = loader,
        modifier = Modifier
            .size(size)
            .drawWithCache {
                val ringRadius = (sizePx - borderScaleAdaptation) / 2
                onDrawBehind {
                    if (showGradientBorder) {
                        val center = center
                        with(drawContext) {
                            val previousSize = this.size
                            // Save and restore confine the rotation to the ring, so the image
                            // drawn afterwards is not rotated.
                            canvas.save()
                            transform.rotate(GRADIENT_ROTATE, center)
                            drawCircle(
                                brush = Brush.horizontalGradient(GRADIENT_COLORS),
                                radius = ringRadius,
                                style = Stroke(borderScaleAdaptation)
                            )
                            canvas.restore()
                            this.size = previousSize
                        }
                    }
                }
            }
            .padding(paddingDp)
            .clip(CircleShape)
            .border(1.dp, appTheme.lightenedBorder, CircleShape)
            .combinedClickable(
                onLongClick = onAvatarLongClicked,
                enabled = onAvatarClicked != null || onAvatarLongClicked != null,
                onClick = onClickRemember),
        placeholder = placeholder,
        contentDescription = "avatar")
}
val GRADIENT_COLORS = listOf(Color(0xFF733FF3), Color(0xFFBFA2FE))
@Preview
@Composable
private fun PreviewAvatar() {
    Avatar(url = "https://cdn-test.example/profile/sample-user/avatar.jpg", size = 30.dp, showGradientBorder = true)
}
