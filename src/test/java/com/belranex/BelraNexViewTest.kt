/*
 * Checks that BelraNexView's color prop drives the view background. A view created with red paints
 * red, and an update that sets the prop to null leaves a transparent colour. The view manager
 * comes from BelraNexViewPackage inside a Robolectric activity, as a React host would build it.
 */
package com.belranex

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import rnhost.HostReactContext

@RunWith(RobolectricTestRunner::class)
class BelraNexViewTest {
    @Suppress("UNCHECKED_CAST")
    @Test fun colorPropSetsTheBackgroundAndRemovingItClearsIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = HostReactContext(activity.application)
        // The cast to ViewManager<View, *> lets the test call createView and updateProperties on
        // the manager it finds by name.
        val vm = BelraNexViewPackage().createViewManagers(host).single { it.name == "BelraNexView" } as ViewManager<View, *>
        val view = vm.createView(2, ThemedReactContext(host, activity, "looky", 1), ReactStylesDiffMap(JavaOnlyMap.of("color", "#ff0000")), null, null)
        assertEquals(Color.RED, (view.background as ColorDrawable).color)
        // A null value models JS removing the prop.
        vm.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of("color", null)))
        assertEquals(Color.TRANSPARENT, (view.background as ColorDrawable).color)
    }
}
