/*
 * Renders the full-screen gallery screen from a GalleryViewModel. A black box sends back presses
 * to the view model and shows a loader while assets are being fetched or prepared for emission.
 * Below that, a column shows a header above either an empty-state view or the gallery content. A
 * private overlay measures the time between Choreographer frames and colours its frames-per-second
 * readout by threshold.
 */
package com.valsatec.ui.galleryView

import android.view.Choreographer
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.commonViews.FillingLoaderView
import com.valsatec.ui.galleryView.galleryViewContent.GalleryViewContent
import kotlin.math.roundToInt

@Composable
fun GalleryView(galleryViewModel: GalleryViewModel) {
    // The loader is shown while either flag is true.
    val isLoading: Boolean = galleryViewModel.isFetchingAllAssets || galleryViewModel.isPreparingSelectedAssetsForEmission

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // While this is composed, back presses call the view model's onCloseRequested instead of
        // the default back navigation.
        BackHandler(onBack = galleryViewModel::onCloseRequested)

            FillingLoaderView(visible = isLoading, color = galleryViewModel.colors.universalLight)

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                GalleryViewHeader()

                if (galleryViewModel.isGalleryEmpty) {
                    EmptyGalleryView()
                } else {
                    GalleryViewContent()
                }
            }
        }
}

@Composable
private fun TEMP_FpsCounter() {
    // Remembered so the count survives recomposition; writes from the frame callback recompose the
    // Text.
    var fpsState: MutableIntState = remember { mutableIntStateOf(0) }
    Text(
        text = "FPS: ${fpsState.intValue}",
        modifier = Modifier
            .absoluteOffset(x = 10.dp, y = 120.dp)
            .zIndex(10f),
        color = when {
            // Thresholds are checked in order, so 39 shows red, 45 shows yellow and 60 or more
            // shows green.
            fpsState.intValue < 40 -> Color.Red
            fpsState.intValue < 60 -> Color.Yellow
            else -> Color.Green
        }
    )

    DisposableEffect(Unit) {
        // Re-posts itself on every frame to measure the time between frames
        val everyFrameCallback = object : Choreographer.FrameCallback {
            var acc: Double = 0.0
            var latestFrameTimeMs: Double = 0.0

            override fun doFrame(frameTimeNanos: Long) {
                val currentMs: Double = frameTimeNanos / 1_000_000.0
                // On the first frame latestFrameTimeMs is still 0, so the delta is the whole frame
                // timestamp and the first reading is near zero.
                val deltaMs: Double = currentMs - latestFrameTimeMs

                acc += deltaMs
                // The reading uses only the latest delta, not an average over acc; a 16.7 ms frame
                // gives 1000 / 16.7 ≈ 60.
                if (acc >= 8.0) {
                    fpsState.intValue = (1_000.0 / deltaMs).roundToInt()
                    acc = 0.0
                }

                if (fpsState.intValue < 60) {
                    println("FPS: ${fpsState.intValue}, deltaMs: $deltaMs")
                }

                latestFrameTimeMs = currentMs
                // A frame callback runs once, so it must re-post itself to keep measuring.
                Choreographer.getInstance().postFrameCallback(this)
            }
        }

        val choreographer = Choreographer.getInstance()
        choreographer.postFrameCallback(everyFrameCallback)

        onDispose {
            // Removes the pending callback so the self-re-posting loop stops when this leaves
            // composition.
            choreographer.removeFrameCallback(everyFrameCallback)
        }
    }
}
