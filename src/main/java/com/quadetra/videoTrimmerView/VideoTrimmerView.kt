package com.quadetra.videoTrimmerView

import android.view.ViewGroup
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.compositionContext
import androidx.compose.ui.platform.findViewTreeCompositionContext
import androidx.compose.ui.unit.IntSize
import androidx.core.view.children
import com.facebook.react.bridge.ReactContext
import com.quadetra.videoTrimmerView.utils.LogFactory
import com.quadetra.videoTrimmerView.viewModel.VideoTrimmerViewModel

class VideoTrimmerView(reactContext: ReactContext) : AbstractComposeView(reactContext) {

    private val log = LogFactory("VideoTrimmerView")

    /**
     * The Composition Context of the first child of the current Activity's content view that has one,
     * used as a fallback when this view has none of its own.
     */
    private val activityCompositionContext = reactContext.currentActivity
        ?.findViewById<ViewGroup>(android.R.id.content)
        ?.children?.firstNotNullOfOrNull { it.findViewTreeCompositionContext() }


    /**
     * Attaches a Composition Context to this view manually, but only if there is not already
     * one attached to the View.
     */
    init {
        log {
            "init() | compositionContext: $compositionContext, " +
                    "findViewTreeCompositionContext(): ${findViewTreeCompositionContext()}, " +
                    "activityCompositionContext: $activityCompositionContext"
        }

        if (compositionContext == null) {
            // Prefer the context found up this view's own tree; the activity's is only a fallback,
            // and if both are null the property stays unset.
            val compositionContext = findViewTreeCompositionContext()
                ?: activityCompositionContext
            this.compositionContext = compositionContext
        }
    }

    /**
     * The lambdas read the context and the view id when called, so an id assigned after
     * construction is still seen.
     */
    internal val viewModel = VideoTrimmerViewModel({ reactContext }, { id })

    /** Disposes the view model */
    fun onDispose() {
        log { "onDispose()" }
        viewModel.onDispose()
    }


    /**
     * This function initializes all the Composables that will be shown in this view.
     */
    @Composable
    override fun Content() {
        viewModel._setDensity(LocalDensity.current.density)

        BoxWithConstraints {
            // Sizes are in pixels from the incoming constraints and are re-sent whenever this
            // scope recomposes with new bounds.
            viewModel._setContainerSizePx(IntSize(constraints.maxWidth, constraints.maxHeight))

            // Descendants reach this same view model through VideoTrimmerViewModel.local without
            // it being passed down.
            CompositionLocalProvider(
                VideoTrimmerViewModel.local provides viewModel
            ) {
                VideoTrimmerViewContent(viewModel)
            }
        }
    }


}
