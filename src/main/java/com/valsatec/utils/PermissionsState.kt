/*
 * Keeps Compose state telling whether every permission in a list is granted and whether any of
 * them should show a rationale. Both values are computed at construction and recomputed on each
 * ON_RESUME by an observer that PermissionsCheckerObserverEffect registers, so that effect must be
 * in the composition for the state to stay current. launchMultiplePermissionRequest raises a flag
 * before asking the system. The next resume uses the flag to pass the refreshed values to
 * onRequestResult, then clears it.
 */
package com.valsatec.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

class PermissionsState(
    val permissions: List<String>,
    val context: Context,
    val activity: Activity,
    val onRequestResult: ((Boolean, Boolean) -> Unit)? = null
) {

    var allPermissionsGranted by mutableStateOf(checkAreAllPermissionsGranted())
    var shouldShowRationale by mutableStateOf(checkIfShouldShowRationale())

    /**
     * Math.random() is in [0, 1) and toInt truncates, so the code falls in 0..65534.
     */
    private val requestCode = (Math.random()*65535).toInt()
    private var didRequestBeforeOnResume by mutableStateOf(false)

    /**
     * Returns false at the first denied permission; an empty list yields true.
     */
    private fun checkAreAllPermissionsGranted(): Boolean {
        this.permissions.forEach { permission ->
            val isPermissionGranted = this.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            if(!isPermissionGranted) return false
        }
        return true
    }
    /**
     * Returns true at the first permission needing a rationale; an empty list yields false.
     */
    private fun checkIfShouldShowRationale(): Boolean {
        this.permissions.forEach { permission ->
            val shouldShowRationale = this.activity.shouldShowRequestPermissionRationale(permission)
            if(shouldShowRationale) return true
        }
        return false
    }

    private fun refreshPermissionsStatus() {
        allPermissionsGranted = checkAreAllPermissionsGranted()
        shouldShowRationale = checkIfShouldShowRationale()
    }


    fun launchMultiplePermissionRequest() {
        // true ensure to refresh permissions status on onResume (after request finishes)
        // and call onRequestResult callback with the final status
        didRequestBeforeOnResume = true
        this.activity.requestPermissions(this.permissions.toTypedArray(), requestCode)
    }

    @Composable
    internal fun PermissionsCheckerObserverEffect() {
        // it's necessary to keep permissions status updated on onResume
        // (after the user grants/deny/deny+dont_ask_again in the native perms dialog)
        val observer = remember(permissions) {
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    println("RESUME | didRequestBeforeOnResume: ${didRequestBeforeOnResume}")
                    refreshPermissionsStatus()
                    if(didRequestBeforeOnResume) {
                        // Arguments are the just-refreshed values in the order
                        // (allPermissionsGranted, shouldShowRationale); a resume with no pending
                        // request only refreshes state.
                        onRequestResult?.invoke(allPermissionsGranted, shouldShowRationale)
                    }
                    // Cleared on every resume so a later resume, such as returning from app
                    // settings, does not fire the callback again.
                    didRequestBeforeOnResume = false
                }
            }
        }

        val lifecycle = LocalLifecycleOwner.current.lifecycle
        // Keyed on lifecycle and observer, so a new lifecycle owner or permissions list moves the
        // registration; onDispose removes the observer when the effect leaves composition.
        DisposableEffect(lifecycle, observer) {
            lifecycle.addObserver(observer)
            onDispose { lifecycle.removeObserver(observer) }
        }
    }

    override fun toString(): String {
        return "PermissionsState" +
            "(allPermissionsGranted: ${this.allPermissionsGranted}" +
            ", shouldShowRationale: ${this.shouldShowRationale}" +
            ", requestCode: ${this.requestCode}" +
            ", didRequestBeforeOnResume: ${this.didRequestBeforeOnResume})"
    }
}
