package com.valsatec.ui.utils

/**
 * The system bars' appearance at one moment, so it can be put back later.
 */
data class SystemBarsAppearanceParams(
    val isAppearanceLightStatusBars: Boolean,
    val statusBarColor: Int,
    val isAppearanceLightNavigationBars: Boolean,
    val isNavigationBarContrastEnforced: Boolean,
    val navigationBarColor: Int,
) {
    /**
     * Light only when both bars have light appearance.
     */
    fun isLight() = isAppearanceLightStatusBars && isAppearanceLightNavigationBars
}
