/*
 * Shows an asset inside a crop frame and turns pan and pinch into clamped transformations. A
 * remembered state, seeded by clamping, holds the current transformations. The transform gesture
 * handler writes a tentative change onto the asset, clamps it, and copies the result back into
 * state. A layout layer reads that state to scale and translate the content. A second pointer
 * handler only watches for fingers being down, to show the grid and report gesturing to the
 * caller. A canvas dims the wrap outside the frame.
 */
package com.valsatec.ui.galleryView.galleryViewContent.previewedAssetView

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import com.valsatec.dataClasses.AssetAspectRatio
import com.valsatec.dataClasses.AssetSize
import com.valsatec.dataClasses.AssetSizeDp
import com.valsatec.dataClasses.GalleryAsset
import kotlin.math.roundToInt

internal val GRID_COLOR = Color.White.copy(alpha = 0.6f)

/**
 * Shows [content] (the asset at its display size) inside the crop frame of [aspectRatio], centred in
 * the [wrapSize] square, and lets the user pan and pinch it. Each change is clamped and stored on the
 * asset with its crop. The wrap outside the frame is dimmed by [maskOpacity] (a round frame with
 * [shouldApplyRoundMask]); a 3x3 grid shows while a finger is down.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun GesturesTransformView(
    asset: GalleryAsset,
    wrapSize: AssetSize,
    aspectRatio: AssetAspectRatio,
    maskOpacity: Float,
    shouldApplyRoundMask: Boolean,
    modifier: Modifier = Modifier,
    onIsGesturingChange: (Boolean) -> Unit = {},
    content: @Composable BoxScope.(displaySize: AssetSizeDp) -> Unit,
) {
    val density = LocalDensity.current
    // wrapSize is in pixels, and the size modifiers need dp.
    val wrapSizeDp = wrapSize.toDp(density.density)
    // A corrupted asset has no usable size: it is shown as it is, without gestures.
    if (asset.isCorrupted || wrapSize.width <= 0) {
        // The content gets the wrap size as its display size. An empty wrap also takes this path,
        // so the clamp never runs with zero sizes.
        Box(modifier.size(wrapSizeDp.width, wrapSizeDp.height), contentAlignment = Alignment.Center) { content(wrapSizeDp) }
        return
    }
    val displaySize = getAssetDisplaySize(asset, wrapSize)
    val cropContainerSize = getCropContainerSize(wrapSize, aspectRatio)
    // Keyed on the same inputs as the clamp, so a new asset, ratio or wrap re-clamps the stored
    // transformations during composition. The !! holds because
    // clampAssetTransformationsAndCropData always assigns a value.
    var transformations by remember(asset, aspectRatio, wrapSize) {
        clampAssetTransformationsAndCropData(asset, wrapSize, aspectRatio)
        mutableStateOf(asset.transformations!!)
    }
    // Not keyed, so it persists across asset changes and is reset only by the gesture loop.
    var isGesturing by remember { mutableStateOf(false) }
    val containerSizeDp = cropContainerSize.toDp(density.density)

    Box(
        modifier
            .size(wrapSizeDp.width, wrapSizeDp.height)
            .clipToBounds()
            .pointerInput(asset, aspectRatio, wrapSize) {
                // Centroid and rotation are ignored, so a pinch zooms about the asset's centre
                // rather than between the fingers, and pan is added in pixels.
                detectTransformGestures { _, pan, zoom, _ ->
                    asset.transformations = transformations.copy(
                        offset = transformations.offset + pan,
                        scale = transformations.scale * zoom,
                    )
                    // Example: scale 1.6 pinched by 0.5 gives 0.8, which is clamped back up to 1.6
                    // before it is stored.
                    clampAssetTransformationsAndCropData(asset, wrapSize, aspectRatio)
                    // Writing the state is what makes the layer below redraw with the new pan and
                    // scale.
                    transformations = asset.transformations!!
                }
            }
            .pointerInput(Unit) {
                awaitEachGesture {
                    // requireUnconsumed = false lets a down event that the transform detector
                    // already consumed still start the grid.
                    awaitFirstDown(requireUnconsumed = false)
                    isGesturing = true
                    onIsGesturingChange(true)
                    do {
                        // The Final pass sees events after the other handler. The loop lasts until
                        // every finger is up, so the grid stays up through multi-finger gestures.
                        val event = awaitPointerEvent(PointerEventPass.Final)
                    } while (event.changes.any { it.pressed })
                    isGesturing = false
                    onIsGesturingChange(false)
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        // The content is measured at its full display size, ignoring the frame's constraints, and
        // placed at the frame's top-left. The layer's default pivot is the centre, which matches
        // the clamp's model.
        Box(
            Modifier
                .size(containerSizeDp.width, containerSizeDp.height)
                .layout { measurable, _ ->
                    val placeable = measurable.measure(
                        Constraints.fixed(displaySize.width.roundToInt(), displaySize.height.roundToInt())
                    )
                    layout(cropContainerSize.width.roundToInt(), cropContainerSize.height.roundToInt()) {
                        // Transformations are read inside the layer block, so pan and zoom changes
                        // update the layer without re-measuring.
                        placeable.placeWithLayer(0, 0) {
                            scaleX = transformations.scale
                            scaleY = transformations.scale
                            translationX = transformations.offset.x
                            translationY = transformations.offset.y
                        }
                    }
                }
        ) {
            content(displaySize.toDp(density.density))
        }

        // Drawn after the content so it covers it. matchParentSize spans the whole wrap, not just
        // the frame.
        CropMask(cropContainerSize, maskOpacity, shouldApplyRoundMask, Modifier.matchParentSize())

        if (isGesturing) {
            // Frame-sized and centred by the parent's alignment. Three items per row lay the cells
            // out as a 3x3 grid.
            FlowRow(
                modifier = Modifier.size(containerSizeDp.width, containerSizeDp.height),
                maxItemsInEachRow = 3,
                content = cropGridCells,
            )
        }
    }
}

/**
 * Fills the whole canvas and the frame as one even-odd path, so the frame area is filled twice and
 * stays clear as a hole. A round mask uses the oval inscribed in the frame rectangle.
 */
@Composable
private fun CropMask(cropContainerSize: AssetSize, opacity: Float, round: Boolean, modifier: Modifier) {
    Canvas(modifier) {
        // Centred the same way as the frame box, through the parent's centre alignment.
        val frame = Rect(
            Offset(
                ((size.width - cropContainerSize.width) / 2).toFloat(),
                ((size.height - cropContainerSize.height) / 2).toFloat(),
            ),
            Size(cropContainerSize.width.toFloat(), cropContainerSize.height.toFloat()),
        )
        val path = Path().apply {
            fillType = PathFillType.EvenOdd
            addRect(Rect(Offset.Zero, size))
            if (round) addOval(frame) else addRect(frame)
        }
        // Alpha is coerced into 0..1, so an out-of-range opacity cannot reach Color.
        drawPath(path, Color.Black.copy(alpha = opacity.coerceIn(0f, 1f)))
    }
}

