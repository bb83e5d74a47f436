/*
 * Adds the gallery toolbar to a lazy grid as a sticky header, keeping it pinned while grid items
 * scroll.
 */
package com.valsatec.ui.galleryView.galleryViewContent

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.grid.LazyGridScope

import com.valsatec.ui.galleryView.galleryViewContent.galleryViewToolbar.GalleryViewToolbar

@OptIn(ExperimentalFoundationApi::class)
fun LazyGridScope.GalleryViewStickyHeader() {
  stickyHeader { GalleryViewToolbar() }
}
