/*
 * Picks the media read permissions for the running Android version, remembers their state in a
 * Compose hook, and either requests them or calls onGranted whenever the all-granted flag changes.
 */
package com.valsatec.galleryContentResolver

import android.Manifest
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.valsatec.utils.LogFactory
import com.valsatec.utils.PermissionsState
import com.valsatec.utils.rememberPermissionsState

object PermissionsHelper {
  private val log = LogFactory("PermissionsHelper")
  /**
   * Up to API 32 (S_V2), the single storage permission covers media; newer versions need the
   * separate image and video permissions.
   */
  private val requiredPermissions =
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
      listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    } else {
      listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    }

  @Composable
  fun useMediaAccessPermissionsState(onGranted: () -> Unit): PermissionsState {
    val permissionsState =
      rememberPermissionsState(this.requiredPermissions) { areGranted, shouldShowRationale ->
        log { "useMediaAccessPermissionsState.onPermissionResult(areGranted: $areGranted, shouldShowRationale: $shouldShowRationale)" }
      }

    log { "useMediaAccessPermissionsState.permissionsState: $permissionsState" }

    // Keyed on the all-granted flag, so it reruns only when that flips: it requests while any
    // permission is missing, then calls onGranted once all are granted.
    LaunchedEffect(permissionsState.allPermissionsGranted) {
      if (!permissionsState.allPermissionsGranted) permissionsState.launchMultiplePermissionRequest()
      else onGranted()
    }

    return permissionsState
  }
}
