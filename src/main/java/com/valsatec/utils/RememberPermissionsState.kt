/*
 * Builds a PermissionsState for the calling composable, finding its Activity by unwrapping
 * ContextWrapper layers, and composes the resume observer with it. Reaching a non-wrapper context
 * without finding an Activity throws IllegalStateException.
 */
package com.valsatec.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

private fun Context.findActivity(): Activity {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    throw IllegalStateException("Permissions should be called in the context of an Activity")
}

@Composable
fun rememberPermissionsState(
    permissions: List<String>,
    onRequestResult: ((Boolean, Boolean) -> Unit)? = null
): PermissionsState {
    val context = LocalContext.current
    val activity = context.findActivity()
    // Only permissions is a key, so a new onRequestResult lambda on recomposition does not replace
    // the one captured first.
    val permissionsState = remember(permissions) {
        PermissionsState(permissions, context, activity, onRequestResult)
    }
    permissionsState.PermissionsCheckerObserverEffect()
    return permissionsState
}
