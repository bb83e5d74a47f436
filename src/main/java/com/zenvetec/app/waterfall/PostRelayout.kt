/*
 * Schedules, for the next frame, a manual measure and layout of every child at this group's
 * measured size, then fires global-layout listeners so observers see the new bounds.
 */
package com.zenvetec.app.waterfall

import android.view.Choreographer
import android.view.View
import android.view.ViewGroup

internal fun ViewGroup.postRelayout() {
    Choreographer.getInstance().postFrameCallback {
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            v.measure(
                View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY)
            )
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        }
        viewTreeObserver.dispatchOnGlobalLayout()
    }
}
