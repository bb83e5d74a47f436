/*
 * Draws a remote attachment thumbnail at a fixed size and picks what to show from the painter's
 * load state, using the videoPreview loader taken from LocalCoilImageLoader. The MIME type adds
 * two extras: a PDF icon when no image can be shown, and a round play badge over a loaded video
 * frame. The previews show the whole composable with a video type, and the badge alone, in light
 * and dark themes.
 */
package com.chat.list.composable.attachments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import com.chat.R
import com.chat.list.composable.appTheme
import com.chat.list.composable.colors
import com.chat.list.composable.LocalCoilImageLoader
import com.chat.list.composable.attachments.videoDecoders.ExtendedVideoDecoderFactory

@Composable
internal fun AttachmentImage(
    modifier: Modifier = Modifier,
    url: String,
    width: Dp,
    height: Dp,
    iconSize: Dp,
    mime: String?,
    square: Boolean = false,
) {
    // Only the exact string "application/pdf" gives an icon. Any other MIME type yields null, so
    // an empty or failed load then shows only the card background.
    val iconRes = if (mime == "application/pdf") painterResource(id = R.drawable.ic_pdf) else null
    val videoFactory = remember { ExtendedVideoDecoderFactory.Factory() }
    // Only the bottom corners depend on square, while the top corners stay at 4dp. With
    // square=true the card has a rounded top and a sharp bottom edge.
    val borderRadius = if (square) 0.dp else 4.dp
    val imageLoaders = LocalCoilImageLoader.current
    // The caller's modifier is added after the fixed size, clip and background, so it acts inside
    // the clipped area and cannot change the required width or height.
    SubcomposeAsyncImage(
        model = url,
        imageLoader = imageLoaders.videoPreview,
        modifier = Modifier
            .requiredWidth(width)
            .requiredHeight(height)
            .clip(
                RoundedCornerShape(
                    topStart = 4.dp,
                    topEnd = 4.dp,
                    bottomStart = borderRadius,
                    bottomEnd = borderRadius
                )
            )
            .background(appTheme.lootboxCard)
            .then(modifier),
        contentDescription = "attachment content",
        contentScale = ContentScale.Crop
    ) {
        when (painter.state) {
            AsyncImagePainter.State.Empty, is AsyncImagePainter.State.Error -> {
                iconRes?.let { painterResource ->
                    Icon(
                        painter = painterResource,
                        contentDescription = null,
                        tint = appTheme.lightenedBorder,
                    )
                }
            }

            is AsyncImagePainter.State.Loading -> {
                // The spinner is sized by iconSize and drawn with a 2dp stroke while the request
                // is loading.
                CircularProgressIndicator(
                    modifier = Modifier.requiredSize(iconSize),
                    strokeWidth = 2.dp
                )
            }

            is AsyncImagePainter.State.Success -> {
                SubcomposeAsyncImageContent()

                // The badge is composed after the image, so it sits on top of it. A null MIME, or
                // one that does not start with "video", leaves the image alone.
                mime?.let { mime ->
                    if (mime.startsWith(prefix = "video"))
                        Box(
                            modifier = Modifier
                                .requiredSize(iconSize)
                                .background(colors.darkening, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            // The glyph is 48% of the badge, so an iconSize of 20dp gives a 9.6dp
                            // play icon.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_play),
                                contentDescription = null,
                                modifier = Modifier.requiredSize(iconSize * 0.48f),
                                tint = colors.universalLight,
                            )
                        }
                }
            }
        }
    }
}

@PreviewLightDark
@Composable
internal fun AttachmentImagePreview() {
    AttachmentImage(
        url = "https://static.example/apk/content/ICON/preview.jpeg",
        width = 100.dp,
        height = 100.dp,
        iconSize = 20.dp,
        mime = "video/*"
    )
}

@PreviewLightDark
@Composable
internal fun IconPreview() {
    val size = 48.dp
    // Same badge as in AttachmentImage, drawn at 48dp without loading an image, so the glyph comes
    // out at 23.04dp.
    Box(
        modifier = Modifier
            .requiredSize(size)
            .background(colors.darkening, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_play),
            contentDescription = null,
            modifier = Modifier.requiredSize(size * 0.48f),
            tint = colors.universalLight,
        )
    }
}
