/*
 * Holds one album for the album picker; the shared Recents value uses id -1, and the view model
 * fills in its preview and count.
 */
package com.valsatec.dataClasses

import android.net.Uri

/**
 * A MediaStore bucket; previewUri is its newest asset.
 */
data class GalleryAssetsAlbum(
    val id: Long,
    val name: String,
    val previewUri: Uri?,
    val assetsAmount: Int,
) {
    companion object {
        /**
         * Every asset, whatever its bucket.
         */
        val recentsAlbum = GalleryAssetsAlbum(id = -1L, name = "Recents", previewUri = null, assetsAmount = 0)
    }
}
