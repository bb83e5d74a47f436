/*
 * A React Native view that hosts Compose content for one shared ExoPlayer slot and wires itself to
 * a SharedExoPlayerViewModel. At construction it attaches to an existing composition context,
 * taken from its own view tree or else from the activity's content view. The React id can be
 * assigned once, and that call registers the view model with SharedExoPlayerVideosController.
 * Content() collects the view model's state flows and draws nothing until the id is set. Detaching
 * from the window deactivates the view model.
 */
package com.video.sharedExoPlayer.views

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.compositionContext
import androidx.compose.ui.platform.findViewTreeCompositionContext
import androidx.core.view.children
import com.facebook.react.bridge.ReactContext
import com.video.sharedExoPlayer.SharedExoPlayerVideosController
import com.video.sharedExoPlayer.helpers.SharedExoPlayerLogFactory
import com.video.sharedExoPlayer.viewModel.SharedExoPlayerViewModel
import androidx.compose.runtime.collectAsState

@SuppressLint("ViewConstructor")
class SharedExoPlayerView(context: ReactContext) : AbstractComposeView(context) {

    /**
     * Starts with a placeholder tag; setReactId swaps in a logger tagged with the real id. It is
     * declared first because property initializers and init blocks run in declaration order, and
     * init already logs through it.
     */
    private var debugLog = SharedExoPlayerLogFactory("View", "(reactId: $REACT_ID_NOT_SET_YET)")

    // Composition context of the first child of the activity's content view that has one
    private val activityCompositionContext: CompositionContext? = run {
        val activity = context.currentActivity ?: return@run null
        val activityRootView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return@run null
        for (child in activityRootView.children) {
            // Returns the first child that yields a context; children without one are skipped, and
            // the block falls through to null if none has one.
            return@run child.findViewTreeCompositionContext() ?: continue
        }
        null
    }

    init {
        debugLog {
            val compositionContext = this.compositionContext
            val findViewTreeCompositionContext = findViewTreeCompositionContext()

            "init() | compositionContext: $compositionContext, findViewTreeCompositionContext(): $findViewTreeCompositionContext, activityCompositionContext: $activityCompositionContext"
        }
        // An already assigned context is kept; otherwise the view's own tree is tried before the
        // activity fallback, which is initialized above so it is ready here.
        if (this.compositionContext == null) {
            this.compositionContext = findViewTreeCompositionContext() ?: activityCompositionContext
        }
    }

    /**
     * The lambda reads the Android view id each time it is called, not the value at construction.
     */
    val viewModel = SharedExoPlayerViewModel(context) { id }

    private var _reactId: String? = null
    val reactId: String?
        get() = _reactId

    fun setReactId(value: String) {
        // The logger is replaced before the duplicate check, so a rejected call still retags the
        // log.
        debugLog = SharedExoPlayerLogFactory("View", "(reactId: $value)\n")
        debugLog { "setReactId($value)" }
        // The id is write-once; later calls only log and return, so the view model stays
        // registered under the first id.
        if (_reactId != null) {
            debugLog { "trying to set another ReactId, which is not allowed" }
            return
        }
        _reactId = value
        viewModel.setReactId(value)
        SharedExoPlayerVideosController.storeViewModel(value, viewModel)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        debugLog { "onAttachedToWindow" }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        debugLog { "onDetachedFromWindow" }
        // Leaving the window always deactivates the view model, whether or not the view is
        // attached again later.
        viewModel.deactivate(true)
    }

    @Composable
    override fun Content() {
        val shouldForceTextureView = viewModel.shouldForceTextureView
        val previewUri by viewModel.previewUri.collectAsState()
        val isActive by viewModel.isActive.collectAsState()
        val videoResizeMode by viewModel.videoResizeMode.collectAsState()
        val previewContentScale by viewModel.previewContentScale.collectAsState()
        val subtitleParams by viewModel.subtitleParams.collectAsState()
        // The flows are collected on every composition, but nothing is drawn until setReactId has
        // run.
        reactId?.let {
            SharedExoPlayerViewContent(
                shouldForceTextureView,
                previewUri,
                isActive,
                videoResizeMode,
                previewContentScale,
                subtitleParams,
                it,
            )
        }
    }
}
