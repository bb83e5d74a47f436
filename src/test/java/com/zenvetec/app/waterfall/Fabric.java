package com.zenvetec.app.waterfall;

import android.view.View;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

/** Creates a view as Fabric does, with a JS responder handler (Kotlin-internal, so from Java). */
public final class Fabric {
    private Fabric() {}

    public static <T extends View> T createView(ViewManager<T, ?> vm, ThemedReactContext ctx, ReactStylesDiffMap props) {
        return vm.createView(2, ctx, props, null, new JSResponderHandler());
    }
}
