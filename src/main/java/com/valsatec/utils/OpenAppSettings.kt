package com.valsatec.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Opens 'app settings' for a given [Activity].
 *
 * Navigates to 'app settings' where the user can grant or revoke runtime permissions.
 *
 * @param activity - the activity to navigate from.
 */
fun openAppSettings(activity: Activity) {
    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // The "package" scheme with this app's package name opens the details screen of this app
    // rather than a general settings list.
    intent.data = Uri.fromParts("package", activity.packageName, null)
    activity.startActivity(intent)
}

/**
 * Returns a function which navigates to 'app settings'
 * where the user can grant or revoke runtime permissions.
 *
 * ```
 * // call `openAppSettings` to navigate to 'app settings'
 * val openAppSettings = useOpenAppSettings()
 * ```
 */
@Composable
fun useOpenAppSettings(): () -> Unit {
    val activity = LocalActivity.current
    // Keyed on the activity so the returned lambda stays the same across recompositions; with no
    // activity present, calling it does nothing.
    return remember(activity) {
        { activity?.let { openAppSettings(it) } }
    }
}
