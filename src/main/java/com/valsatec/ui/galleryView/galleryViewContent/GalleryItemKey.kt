/*
 * Turns a key function over index and item into an index-only lookup on items.
 */
package com.valsatec.ui.galleryView.galleryViewContent

class GalleryItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any{
    override fun invoke(index: Int): Any = key(index, items[index])
}
