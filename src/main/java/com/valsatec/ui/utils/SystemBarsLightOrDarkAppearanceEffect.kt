package com.valsatec.ui.utils

import android.os.Build
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.valsatec.utils.LogFactory
import com.valsatec.utils.getWindow

private val log = LogFactory("SystemBarsLightOrDarkAppearanceEffect")

/**
 * Whether the Android version is >= Q (29), where navigation bar contrast enforcement can be controlled
 */
private val IS_NAVIGATION_BAR_CONTRAST_AVAILABLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

private fun setSystemBarsAppearanceToLightOrDark(
  isLight: Boolean,
  window: Window,
  insetsController: WindowInsetsControllerCompat,
) {
  log { "setSystemBarsAppearanceToLightOrDark(isLight: $isLight, ...)" }

  // Opaque ARGB white or black as Long literals, because 0xFFFFFFFF exceeds Int.MAX_VALUE; toInt()
  // keeps the bits, so white becomes -1.
  val statusBarDesiredColor = if (isLight) 0xFFFFFFFF else 0xFF000000
  val navBarDesiredColor = statusBarDesiredColor

  insetsController.isAppearanceLightStatusBars = isLight
  window.statusBarColor = statusBarDesiredColor.toInt()

  @Suppress("KotlinConstantConditions")
  if (IS_NAVIGATION_BAR_CONTRAST_AVAILABLE) {
    // set before isAppearanceLightNavigationBars so that no contrast is enforced on the navigation bar
    window.isNavigationBarContrastEnforced = false
  }

  insetsController.isAppearanceLightNavigationBars = isLight
  window.navigationBarColor = navBarDesiredColor.toInt()
}

/**
 * In short - set [isLight] to change the status bar icon color (dark / light) and navbar color (dark / light),
 * and restore on mount values when unmounted
 */
@Composable
fun SystemBarsLightOrDarkAppearanceEffect(isLight: Boolean) {
  // Without a window there is nothing to change and no effect is registered.
  val window = LocalContext.current.getWindow() ?: return

  // Keyed on Unit, so isLight is read only when the effect enters composition; later isLight
  // changes are not applied until it leaves and re-enters.
  DisposableEffect(Unit) {
    val insetsController =
      WindowCompat.getInsetsController(
        window,
        // a view used as an entry point for modifications into WindowInsetControllerCompat
        window.decorView,
      )

    // when disposed we'll need to restore on mount values
    // save last value and compare with the new isLight setting to decide whether to restore on mount values
    // on dispose - no need to restore on mount values since isLight was the same as on mount values
    var shouldAffectAppearance = false

    // Snapshot is taken before anything is changed so onDispose can put every value back. Contrast
    // is recorded as false below Q, where it cannot be read.
    val systemBarsAppearanceParamsOnMount =
      SystemBarsAppearanceParams(
        isAppearanceLightStatusBars = insetsController.isAppearanceLightStatusBars,
        statusBarColor = window.statusBarColor,
        isAppearanceLightNavigationBars = insetsController.isAppearanceLightNavigationBars,
        isNavigationBarContrastEnforced =
          IS_NAVIGATION_BAR_CONTRAST_AVAILABLE && window.isNavigationBarContrastEnforced,
        navigationBarColor = window.navigationBarColor,
      )

    // compare current system bars params and isLight
    // to define whether we should change isAppearanceLightStatusBars,
    // isAppearanceLightNavigationBars etc
    if (systemBarsAppearanceParamsOnMount.isLight() != isLight) {
      // Bars are only touched when they differ from isLight, so a matching mount leaves nothing to
      // restore.
      shouldAffectAppearance = true
    }

    val isLightOnMount = insetsController.isAppearanceLightStatusBars

    log {
      "onMount | isLight: $isLight, systemBarsAppearanceParamsOnMount: $systemBarsAppearanceParamsOnMount"
    }

    if (shouldAffectAppearance) {
      setSystemBarsAppearanceToLightOrDark(
        isLight = isLight,
        window = window,
        insetsController = insetsController,
      )
    }

    fun restoreOnMountSystemBarAppearance(
      insetsController: WindowInsetsControllerCompat,
      systemBarsAppearanceParams: SystemBarsAppearanceParams,
      window: Window,
    ) {
      insetsController.isAppearanceLightStatusBars = systemBarsAppearanceParams.isAppearanceLightStatusBars
      window.statusBarColor = systemBarsAppearanceParams.statusBarColor

      @Suppress("KotlinConstantConditions")
      if (IS_NAVIGATION_BAR_CONTRAST_AVAILABLE) {
        window.isNavigationBarContrastEnforced = systemBarsAppearanceParams.isNavigationBarContrastEnforced
      }

      insetsController.isAppearanceLightNavigationBars = systemBarsAppearanceParams.isAppearanceLightNavigationBars
      window.navigationBarColor = systemBarsAppearanceParams.navigationBarColor
    }

    onDispose {
      log {
        "onDispose | isLightOnMount: $isLightOnMount, systemBarsAppearanceParamsOnMount: $systemBarsAppearanceParamsOnMount"
      }

      // Restores only what this effect changed, and in the same order as the setter, with contrast
      // before the navigation bar flag.
      if (shouldAffectAppearance) {
        restoreOnMountSystemBarAppearance(insetsController, systemBarsAppearanceParamsOnMount, window)
      }
    }
  }
}
