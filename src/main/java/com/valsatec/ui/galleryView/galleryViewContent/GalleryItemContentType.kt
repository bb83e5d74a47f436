/*
 * Gives every grid item a null content type; out-of-range indices throw.
 */
package com.valsatec.ui.galleryView.galleryViewContent

class GalleryItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
