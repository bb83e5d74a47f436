/*
 * Shows the asset selections pushed by a GalleryViewModel in a full-height bottom sheet.
 * EmittedSelectionView registers a callback that copies each emission's assets, aspect ratio and
 * creativity type into local Compose state. A non-empty asset list raises a flag that composes the
 * sheet. Dismissing the sheet clears the flag and resets all three values to null through
 * resetState. EmittedSelectionSheet wraps the content in a black ModalBottomSheet, and
 * EmittedSelectionSheetContent draws a summary line and a three-column image grid.
 */
package com.valsatec

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.valsatec.dataClasses.Asset
import com.valsatec.dataClasses.AssetAspectRatio
import com.valsatec.dataClasses.CreativityType
import com.valsatec.galleryViewModel.GalleryViewModel

private const val ITEMS_IN_ROW = 3
val SPACE_BETWEEN_ITEMS = 4.dp
private val PADDING_HORIZONTAL = 12.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EmittedSelectionView(galleryViewModel: GalleryViewModel) {
    // These are null before the first emission and again after each dismissal. While the sheet is
    // open, a null ratio or creativity type is shown as "NONE".
    var emittedAssets by remember { mutableStateOf<List<Asset>?>(null) }
    var emittedAspectRatio by remember { mutableStateOf<AssetAspectRatio?>(null) }
    var emittedCreativityType by remember { mutableStateOf<CreativityType?>(null) }

    // Register once for selections emitted by the view model.
    LaunchedEffect(Unit) {
        // The key Unit never changes, so this registration runs on first composition only. The
        // callback just writes state, and the writes trigger recomposition.
        galleryViewModel.setOnAssetsEmission { assets, aspectRatio, creativityType ->
            emittedAssets = assets
            emittedAspectRatio = aspectRatio
            emittedCreativityType = creativityType
        }
    }

    // skipPartiallyExpanded = true opens the sheet straight to full height, without a half-open
    // stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var isSheetDisplayed by remember { mutableStateOf(false) }

    // Show the sheet as soon as a non-empty selection arrives.
    LaunchedEffect(emittedAssets) {
        // A null or empty list leaves the flag as it is, so such an emission neither opens the
        // sheet nor closes an open one.
        if (!emittedAssets.isNullOrEmpty()) {
            isSheetDisplayed = true
        }
    }

    // Hiding the sheet works by taking it out of composition once the flag turns false.
    if (isSheetDisplayed) {
        EmittedSelectionSheet(
            state = sheetState,
            assets = emittedAssets.orEmpty(),
            aspectRatioHeightToWidthKey = emittedAspectRatio?.heightToWidthKey ?: "NONE",
            creativityTypeName = emittedCreativityType?.name ?: "NONE",
            onDismiss = {
                isSheetDisplayed = false
                resetState(
                    { value -> emittedAssets = value },
                    { value -> emittedAspectRatio = value },
                    { value -> emittedCreativityType = value },
                )
            }
        )
    }
}

/**
 * The setters arrive as lambdas because the state values are delegated locals of the caller.
 * Resetting assets to null matters because LaunchedEffect(emittedAssets) restarts only when its
 * key stops being equal to the old one. Without the reset, an equal list emitted after a dismissal
 * would not reopen the sheet.
 */
private fun resetState(
    setAssets: (List<Asset>?) -> Unit,
    setAspectRatio: (AssetAspectRatio?) -> Unit,
    setCreativityType: (CreativityType?) -> Unit,
) {
    setAssets(null)
    setAspectRatio(null)
    setCreativityType(null)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EmittedSelectionSheet(
    state: SheetState,
    assets: List<Asset>,
    aspectRatioHeightToWidthKey: String,
    creativityTypeName: String,
    onDismiss: () -> Unit
) {
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = state, containerColor = Color.Black) {
        BoxWithConstraints(
            modifier = Modifier.padding(horizontal = PADDING_HORIZONTAL, vertical = 8.dp)
        ) {
            EmittedSelectionSheetContent(
                aspectRatioHeightToWidthKey = aspectRatioHeightToWidthKey,
                creativityTypeName = creativityTypeName,
                assets = assets,
            )
        }
    }
}

/**
 * The emitted ratio and creativity type, then the emitted assets in a grid of ITEMS_IN_ROW columns,
 * each at its own aspect ratio.
 */
@Composable
private fun EmittedSelectionSheetContent(
    aspectRatioHeightToWidthKey: String,
    creativityTypeName: String,
    assets: List<Asset>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(SPACE_BETWEEN_ITEMS)) {
        Text(
            text = "creativityType: $creativityTypeName, aspectRatio: $aspectRatioHeightToWidthKey, assets: ${assets.size}",
            color = Color.White,
        )
        // GridCells.Fixed splits the width into three equal columns after two 4.dp gaps. Each
        // tile's height then follows from its width through aspectRatio.
        LazyVerticalGrid(
            columns = GridCells.Fixed(ITEMS_IN_ROW),
            horizontalArrangement = Arrangement.spacedBy(SPACE_BETWEEN_ITEMS),
            verticalArrangement = Arrangement.spacedBy(SPACE_BETWEEN_ITEMS),
        ) {
            items(assets) { asset ->
                AsyncImage(
                    model = asset.uri,
                    contentDescription = "${asset.type.name} ${asset.width.toInt()}x${asset.height.toInt()}",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .aspectRatio(asset.actualNumericWidthToHeightRatio.toFloat().takeIf { it > 0f && it.isFinite() } ?: 1f)
                        .background(Color.DarkGray),
                )
            }
        }
    }
}
