/*
 * Shows a short toast from any thread by posting it to the main executor.
 */
package com.zenvetec.app.newarchitecture.extensions

import android.content.Context
import android.widget.Toast

import androidx.core.content.ContextCompat

fun Context.showToast(text: String) {
    ContextCompat.getMainExecutor(this).execute {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}
