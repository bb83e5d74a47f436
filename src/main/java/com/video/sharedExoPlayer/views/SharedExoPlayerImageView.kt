/*
 * Draws a preview image that Coil loads asynchronously from previewUri, and overlays a centered
 * spinner while the load is in progress; the painter's callbacks drive a local loading flag that
 * decides whether the spinner is drawn.
 */
package com.video.sharedExoPlayer.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter

@Composable
internal fun SharedExoPlayerImageView(previewUri: String, contentScale: ContentScale, modifier: Modifier) {
    // Starts false, so nothing spins before Coil reports loading; success and error both clear it,
    // so a failed load leaves no spinner behind.
    var loading by remember { mutableStateOf(false) }
    Box(modifier = modifier) {
        Image(
            painter = rememberAsyncImagePainter(
                model = previewUri,
                contentScale = contentScale,
                onLoading = {
                    loading = true
                },
                onSuccess = {
                    loading = false
                },
                onError = {
                    loading = false
                }
            ),
            contentDescription = null,
            modifier = modifier,
            contentScale = contentScale,
        )
        // Declared after the Image inside the Box, so the 28 dp spinner draws on top of it.
        if (loading) CircularProgressIndicator(modifier = Modifier.align(Alignment.Center).size(28.dp))
    }
}
