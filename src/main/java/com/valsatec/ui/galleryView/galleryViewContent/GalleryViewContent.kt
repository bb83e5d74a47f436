/*
 * Lays out the gallery screen: the preview box above the grid gets shorter by the connection's
 * collapsedPx, so scrolling the grid up first hides the preview and pulling down at the top shows
 * it again. Grid items come in a fixed order: sticky toolbar, the optional camera cell, an
 * empty-album message, then one cell per asset. scrollToAssetByIndex counts the toolbar and camera
 * cell to find an asset's item. The view model supplies assets, flags, texts and callbacks, while
 * one coroutine scope, grid state and scroll connection are shared by the item content and the
 * creativity type selector, so either can scroll the grid.
 */
package com.valsatec.ui.galleryView.galleryViewContent

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valsatec.dataClasses.CreativityType
import com.valsatec.dataClasses.GalleryAsset
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.galleryView.CreativityTypeSelector
import com.valsatec.ui.galleryView.galleryViewContent.galleryViewContentCameraItem.CameraSheetButton
import com.valsatec.ui.galleryView.galleryViewContent.previewedAssetView.PreviewedAssetView
import com.valsatec.utils.LogFactory
import kotlinx.coroutines.launch

/**
 * Internal so scrollToAssetByIndex in this package logs through the same tag.
 */
internal val log = LogFactory("GalleryViewContent")

/**
 * 300 ms with ease-in-out; animateExpand uses it to reopen the preview.
 */
val AUTO_SCROLL_FLOAT_ANIMATION_SPEC: AnimationSpec<Float> = tween(durationMillis = 300, easing = FastOutSlowInEasing)

/**
 * Each thumbnail is a quarter of the view's width; a 360 dp wide view gives 90 dp cells.
 */
private const val COLUMNS = 4

/**
 * Thumbnails are 3:4 portraits.
 */
private const val THUMBNAIL_WIDTH_TO_HEIGHT = 3f / 4f

/**
 * The previewed asset (a square as wide as the view, collapsing as the grid scrolls), then the grid:
 * the sticky toolbar, the camera cell and the thumbnails of assetsToDisplay. The creativity type
 * selector floats at the bottom, and the NeuroStories view covers all while that type is selected.
 */
@Composable
fun GalleryViewContent() {
    val galleryViewModel = GalleryViewModel.LocalGalleryViewModel.current
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val gridState = rememberLazyGridState()
    // remember keeps one connection across recompositions, so collapsedPx survives and its state
    // reads drive the preview height.
    val nestedScrollConnection = remember { GalleryViewContentNestedScrollConnection() }
    // Typed as List<Any?> for the item helpers; the key lambda casts each item back to
    // GalleryAsset.
    val assets: List<Any?> = galleryViewModel.assetsToDisplay
    // Drafts are picked, not shot.
    val isCameraButtonPresent = !galleryViewModel.isSelectingDraft

    BoxWithConstraints(Modifier.fillMaxSize()) {
        // The preview is square, so its full height in px equals the view's width, which is also
        // the most it can collapse.
        val previewSizePx = constraints.maxWidth.toFloat()
        // Set on every composition so the collapse limit follows width changes.
        nestedScrollConnection.maxCollapsePx = previewSizePx
        val previewSizeDp = maxWidth
        // For a 360 dp width: 360 / 4 = 90 dp wide, 90 / 0.75 = 120 dp tall.
        val thumbnailWidthDp = maxWidth.value / COLUMNS
        val thumbnailHeightDp = thumbnailWidthDp / THUMBNAIL_WIDTH_TO_HEIGHT

        Column(Modifier.fillMaxSize().nestedScroll(nestedScrollConnection)) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(with(density) { (previewSizePx - nestedScrollConnection.collapsedPx).toDp() })
                    .clipToBounds()
            ) {
                // Gets collapsedPx too, so the preview can place its content against the shrinking
                // box.
                PreviewedAssetView(collapsedPx = nestedScrollConnection.collapsedPx, sizeDp = previewSizeDp)
            }

            // weight(1f) gives the grid all column height the preview box leaves.
            LazyVerticalGrid(
                columns = GridCells.Fixed(COLUMNS),
                state = gridState,
                modifier = Modifier.fillMaxWidth().weight(1f),
            ) {
                GalleryViewStickyHeader()

                // The camera cell sits before the assets, which is why scrollToAssetByIndex adds
                // one to the index when it is present.
                if (isCameraButtonPresent) {
                    item(key = "camera") {
                        CameraSheetButton(
                            modifier = Modifier.size(thumbnailWidthDp.dp, thumbnailHeightDp.dp),
                            allowVideo = galleryViewModel.isVideoAllowed,
                            sheetWidth = galleryViewModel.windowWidthPx.toFloat(),
                            sheetHeight = galleryViewModel.windowHeightPx.toFloat(),
                            onCaptured = galleryViewModel::emitCapturedImage,
                            onRecorded = galleryViewModel::emitRecordedVideo,
                        )
                    }
                }

                // Spans the whole row so the message is centred across all four columns; the items
                // call below then adds nothing.
                if (assets.isEmpty()) {
                    item(key = "empty", span = { GridItemSpan(maxLineSpan) }) {
                        Text(
                            galleryViewModel.translations.albumHasNoSuitableAssets,
                            modifier = Modifier.padding(24.dp),
                            color = galleryViewModel.colors.lightenedText,
                            textAlign = TextAlign.Center,
                        )
                    }
                }

                // Keyed by asset id so cells keep their state when the list changes, one column
                // each; the trailing let adapts the helper into the item lambda by calling it with
                // this item scope as receiver.
                items(
                    count = assets.size,
                    key = GalleryItemKey({ _, item -> (item as GalleryAsset).id }, assets),
                    span = GalleryItemSpan({ _, _, _ -> GridItemSpan(1) }, assets),
                    contentType = GalleryItemContentType(assets),
                    itemContent = GalleryItemContent(
                        assets,
                        thumbnailWidthDp,
                        thumbnailHeightDp,
                        galleryViewModel,
                        isCameraButtonPresent,
                        density,
                        nestedScrollConnection,
                        scope,
                        gridState,
                    ).let { itemContent -> { index -> itemContent.invoke(this, index) } },
                )
            }
        }

        // Added only when that type is offered; the visibility is passed as a lambda, so it reads
        // the current selection whenever called.
        if (CreativityType.NeuroStories in galleryViewModel.availableCreativityTypes) {
            NeuroStoriesView { galleryViewModel.selectedCreativityType == CreativityType.NeuroStories }
        }

        // The view model learns the type first, then the scroll is launched, so
        // scrollToSelectedAsset sees the new selection; isFromUser tells it whether this came from
        // a click.
        CreativityTypeSelector { type, isFromUser ->
            galleryViewModel.onCreativityTypeSelected(type)
            scope.launch {
                scrollToSelectedAsset(
                    isByClick = isFromUser,
                    selected = type,
                    galleryViewModel = galleryViewModel,
                    isCameraButtonPresent = isCameraButtonPresent,
                    density = density,
                    nestedScrollConnection = nestedScrollConnection,
                    scope = scope,
                    gridState = gridState,
                )
            }
        }
    }
}
