/*
 * Finds the Window of the Activity behind a Context by unwrapping ContextWrapper base contexts,
 * returning null when no Activity is reached.
 */
package com.valsatec.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Window

fun Context.getWindow():Window? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context.window
        }
        context = context.baseContext
    }
    return null
}
