/*
 * Maps a numeric font-weight string to an Inter asset path and loads that font as a Typeface from
 * the context's assets.
 */
package com.rentetor.utils.font

import android.content.Context
import android.graphics.Typeface

fun fontFamilyPath(weight: String): String {
    var path = "fonts/Inter-Regular.ttf"
    // Only exact strings match. "400", "bold" or "650" all fall back to Regular.
    when(weight){
        "100" -> path = "fonts/Inter-Thin.ttf"
        "200" -> path = "fonts/Inter-ExtraLight.ttf"
        "300" -> path = "fonts/Inter-Light.ttf"
        "500" -> path = "fonts/Inter-Medium.ttf"
        "600" -> path = "fonts/Inter-SemiBold.ttf"
        "700" -> path = "fonts/Inter-Bold.ttf"
        "800" -> path = "fonts/Inter-ExtraBold.ttf"
        "900" -> path = "fonts/Inter-Black.ttf"
        else -> path = "fonts/Inter-Regular.ttf"
    }
    return path
}

fun Context.createTypeFaceByWeight(weight: String): Typeface {
    // Each call builds a new Typeface from assets, with no caching here.
    return Typeface.createFromAsset(this.assets, fontFamilyPath(weight))
}
