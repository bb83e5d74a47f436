/*
 * Converts Int dp values to pixels using the system display density.
 */
package com.zenvetec.app.newarchitecture.utils

import android.content.res.Resources

val Int.dp: Float get() = (Resources.getSystem().displayMetrics.density * this)
