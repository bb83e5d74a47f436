/*
 * Declares an empty class with no members or behaviour.
 */
package com.valsatec.galleryViewModel

class GalleryViewModelKt
