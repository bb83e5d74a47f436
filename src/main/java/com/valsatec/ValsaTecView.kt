/*
 * Hosts a Compose gallery screen inside an Android view created from a React Native context.
 * Construction builds a GalleryViewModel from the context, the activity's performance class and
 * the view id, then picks a parent composition context and initializes GalleryContentResolver.
 * Content applies the system bar appearance, refreshes the resolver, passes the Scaffold paddings
 * to the view model and renders GalleryViewProvider. onDispose hands teardown to the view model.
 */
package com.valsatec

import android.view.ViewGroup
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.compositionContext
import androidx.compose.ui.platform.findViewTreeCompositionContext
import androidx.core.view.children
import com.facebook.react.bridge.ReactContext
import com.valsatec.galleryContentResolver.GalleryContentResolver
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.galleryView.GalleryViewProvider
import com.valsatec.ui.theme.GalleryTheme
import com.valsatec.ui.utils.SystemBarsLightOrDarkAppearanceEffect
import com.valsatec.utils.IPerformanceClassHolder
import com.valsatec.utils.LogFactory

class ValsaTecView(reactContext: ReactContext) :
    AbstractComposeView(reactContext) {
    private val log = LogFactory("View")

    /**
     * Throws IllegalStateException when the current activity is null or does not implement
     * IPerformanceClassHolder; the context and id are passed as lambdas, so they are read when
     * called rather than fixed here.
     */
    internal val galleryViewModel =
        GalleryViewModel(
            { reactContext },
            (reactContext.currentActivity as? IPerformanceClassHolder
                ?: throw IllegalStateException("Activity must implement IPerformanceClassHolder"))
                .getPerformanceClass(),
            { id },
        )

    // First composition context found among the activity's content views, used as a fallback
    private val activityCompositionContext = reactContext.currentActivity?.let { activity ->
        activity.findViewById<ViewGroup>(android.R.id.content)
            ?.children
            ?.firstNotNullOfOrNull { content ->
                content.findViewTreeCompositionContext()
            }
    }

    init {
        log { "init() | compositionContext: $compositionContext, findViewTreeCompositionContext(): ${findViewTreeCompositionContext()}, activityCompositionContext: $activityCompositionContext" }
        // A context that is already set is kept; otherwise the view-tree lookup wins and the
        // activity content is the fallback, and both may be null.
        if (compositionContext == null) compositionContext =
            findViewTreeCompositionContext() ?: activityCompositionContext
        GalleryContentResolver.init(reactContext.contentResolver)
    }

    fun onDispose() {
        galleryViewModel.onDispose()
    }

    @Composable
    override fun Content() {
        SystemBarsLightOrDarkAppearanceEffect(false)
        val contentResolver =
            LocalActivity.current?.contentResolver ?: error("Couldn't get contentResolver")
        // Keyed on the resolver, so init runs again only when the activity's resolver instance
        // changes.
        LaunchedEffect(contentResolver) { GalleryContentResolver.init(contentResolver) }

        galleryViewModel.UseWindowMetricsSetterEffect()

        GalleryTheme(true) {
            Scaffold(modifier = Modifier.fillMaxSize()) { innerPaddings ->
                LaunchedEffect(innerPaddings.calculateTopPadding(), innerPaddings.calculateBottomPadding()) {
                    galleryViewModel.updateInnerStaticPaddings(innerPaddings)
                }

                GalleryViewProvider(galleryViewModel)
            }
        }
    }
}
