package com.valsatec.ui.galleryView.galleryViewContent

import com.valsatec.dataClasses.GalleryAsset
import com.valsatec.galleryViewModel.GalleryViewModel

/**
 * The long-press action of a thumbnail: a draft is reported to JS, any other asset is previewed
 * without changing the selection.
 */
fun AssetPreviewAction(asset: GalleryAsset, galleryViewModel: GalleryViewModel): () -> Unit = {
    if (asset.isDraft()) galleryViewModel.onDraftLongPress(asset) else galleryViewModel.onThumbnailLongPress(asset)
}
