/*
 * Maps gallery asset kinds to MediaStore media-type integers.
 */
package com.valsatec.dataClasses

import android.provider.MediaStore
import com.valsatec.annotations.GalleryContentResolverSupportedMediaType

enum class GalleryAssetType(@GalleryContentResolverSupportedMediaType val mediaTypeInt: Int) {
    Image(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
    Video(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);

    companion object {
        /**
         * Matches names case-insensitively. Any unmatched name yields Image.
         */
        fun fromName(name: String) = entries.firstOrNull { it.name.equals(name, true) } ?: Image
    }
}
