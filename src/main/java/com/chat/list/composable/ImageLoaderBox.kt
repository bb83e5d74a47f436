/*
 * Holds two Coil image loaders: a default one and one for video previews.
 */
package com.chat.list.composable

import coil.ImageLoader

class ImageLoaderBox(
    val default: ImageLoader,
    val videoPreview: ImageLoader
)
