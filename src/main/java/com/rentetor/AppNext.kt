/*
 * Passes an Android Context straight to the Appnext SDK's own init call.
 */
package com.rentetor

import android.content.Context
import com.appnext.base.Appnext

object AppNext {

  fun init(context: Context) {
    Appnext.init(context)
  }
}
