/*
 * Hosts the gallery screen: it forces portrait while composed and restores the prior orientation
 * on dispose, reloads the view model's assets on each resume, and provides that view model as a
 * composition local around GalleryView.
 */
package com.valsatec.ui.galleryView

import android.content.pm.ActivityInfo
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue

import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.utils.effects.UseLifecycleEffect

@Composable
fun GalleryViewProvider(
  galleryViewModel: GalleryViewModel,
) {
  OrientationLockEffect()

  // Triggers a full asset map repopulation on each lifecycle resume.
  UseLifecycleEffect(
    name = "RefreshAssetsOnLifecycleResumeEffect",
    onResume = { galleryViewModel.populateAllAssetsMap() },
  )

  // Descendants can read this same view model instance without it being passed down.
  CompositionLocalProvider(GalleryViewModel.LocalGalleryViewModel provides galleryViewModel) {
    GalleryView(galleryViewModel)
  }
}

/** Locks the activity orientation while in composition and restores the previous one on dispose. */
@Composable
private fun OrientationLockEffect(orientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
  val activity = LocalActivity.current
  var orientationToRestore by rememberSaveable { mutableStateOf(activity?.requestedOrientation) }

  DisposableEffect(activity) {
    activity?.let {
      // Captures the orientation in force just before locking, so dispose restores it instead of
      // portrait.
      orientationToRestore = (activity).requestedOrientation
      activity.requestedOrientation = orientation
    }

    onDispose {
      orientationToRestore?.let { activity?.requestedOrientation = it }
    }
  }
}
