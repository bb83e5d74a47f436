/*
 * Registers the skeleton view with React Native, creating one view per instance and forwarding the
 * isDark prop, whose first assignment also attaches the view's grid.
 */
package com.zenvetec.app.waterfall

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class WaterfallSkeletonViewManager : SimpleViewManager<WaterfallSkeletonView>() {
    override fun getName() = "WaterfallSkeletonView"

    override fun createViewInstance(context: ThemedReactContext): WaterfallSkeletonView {
        return WaterfallSkeletonView(context)
    }

    @ReactProp(name = "isDark")
    fun isDark(view: WaterfallSkeletonView, value: Boolean) {
        view.isDark = value
    }
}
