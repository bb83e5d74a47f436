/*
 * Shows a modal bottom sheet that lets the user pick one of the gallery view model's albums.
 * GalleryAlbumsSheet hosts the sheet and colours it. GalleryAlbumsSheetContent reads the same view
 * model from the composition local and shows either a spinner or a lazy list of album previews.
 * The cancel text and every album tap both go through galleryAlbumsSheetContentHide, which
 * animates the sheet closed before it calls onDidDismiss.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.valsatec.ui.galleryView.galleryViewContent.galleryViewToolbar.galleryAlbumsSheetButton

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.styleConsts.GalleryStyleConsts
import com.valsatec.ui.theme.withCoercedFontScaleForText

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun GalleryAlbumsSheet(
    sheetState: SheetState,
    onDidDismiss: () -> Unit,
) {
    // LocalGalleryViewModel has to be provided higher in the composition, because both this
    // function and the content read colours and data from it.
    val colors = GalleryViewModel.LocalGalleryViewModel.current.colors
    ModalBottomSheet(
        onDismissRequest = onDidDismiss,
        sheetState = sheetState,
        containerColor = colors.primary,
        dragHandle = {
            BottomSheetDefaults.DragHandle(
                color = colors.mainText,
            )
        },
    ) {
        // The same sheetState and callback are passed down so the content can animate the sheet
        // closed itself instead of only removing it.
        GalleryAlbumsSheetContent(
            sheetState = sheetState,
            onDidDismiss = onDidDismiss,
        )
    }
}

@Composable
private fun GalleryAlbumsSheetContent(
    sheetState: SheetState,
    onDidDismiss: () -> Unit,
) {
    // This scope belongs to the composition and runs the suspending hide() call from click
    // handlers, which are not coroutines.
    val scope = rememberCoroutineScope()

    val model = GalleryViewModel.LocalGalleryViewModel.current
    // The spinner shows only when there are no albums yet and a fetch is running. Once any album
    // exists, the list shows even during a fetch. An empty list with no fetch renders an empty
    // LazyColumn.
    val albumsLoading by remember {
        derivedStateOf {
            model.albumsList.isEmpty() && model.isFetchingAlbums
        }
    }

    Column {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = GalleryStyleConsts.COMMON_HORIZONTAL_PADDING,
                    top = 0 .dp,
                    end = GalleryStyleConsts.COMMON_HORIZONTAL_PADDING,
                    bottom = 8 .dp,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Cancel hides the sheet without calling selectAlbum, so the current selection stays
            // as it was.
            Text(
                text = model.translations.cancel,
                modifier = Modifier
                    .clickable {
                        galleryAlbumsSheetContentHide(scope, sheetState, onDidDismiss)
                    },
                color = model.colors.primarySubjectText,
                fontSize = withCoercedFontScaleForText(16),
                fontWeight = FontWeight.Medium,
                letterSpacing = 0.sp,
            )

            // This title sits in the same Box as the cancel text and is centred over the full
            // width, so it stays centred whatever the cancel label's length.
            Text(
                text = model.translations.selectAlbum,
                modifier = Modifier
                    .align(Alignment.Center),
                color = model.colors.mainText,
                fontSize = withCoercedFontScaleForText(16),
                fontWeight = FontWeight.Bold,
            )
        }

        if (albumsLoading) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    color = model.colors.universalLight,
                )
            }
        }
        else {
            LazyColumn(
                contentPadding = PaddingValues(
                    horizontal = GalleryStyleConsts.COMMON_HORIZONTAL_PADDING,
                    vertical = 8 .dp,
                ),
                verticalArrangement = Arrangement.spacedBy(
                    16 .dp,
                ),
            ) {

                // Keying by album id keeps item state tied to each album when the list changes.
                // LazyColumn throws if two albums share an id.
                items(
                    model.albumsList,
                    key = { it.id },
                ) {
                    // The album is selected first and the sheet hides afterwards, so the model
                    // already holds the new album when onDidDismiss runs.
                    GalleryAlbumPreviewView(
                        album = it,
                        onClick = {
                            model.selectAlbum(
                                galleryAlbum = it
                            )
                            galleryAlbumsSheetContentHide(scope, sheetState, onDidDismiss)
                        },
                    )
                }
            }
        }
    }
}

private fun galleryAlbumsSheetContentHide(
    scope: CoroutineScope,
    sheetState: SheetState,
    onDidDismiss: () -> Unit,
) {
    // hide() suspends until the closing animation ends. invokeOnCompletion also runs if the
    // coroutine is cancelled or fails, so onDidDismiss is still called in those cases.
    scope.launch {
        sheetState.hide()
    }
    .invokeOnCompletion {
        onDidDismiss()
    }
}
