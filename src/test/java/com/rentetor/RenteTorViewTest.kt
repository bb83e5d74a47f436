package com.rentetor

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import rnhost.HostReactContext
import rnhost.JsRecorder

@RunWith(RobolectricTestRunner::class)
class RenteTorViewTest {
    @Test fun noAdShowsDefaultContent() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val ctx = HostReactContext(activity.application)
        val vm = RenteTorViewPackage().createViewManagers(ctx).single() as RenteTorViewManager
        val tr = """{"buttonText":"Open","defaultTitleText":"Looky","defaultDescriptionText":"Photos","defaultIconUrl":"file:///nonexistent/i.png","defaultMediaUrl":"file:///nonexistent/m.png","defaultButtonDeeplink":"rn-looky://navigate/x"}"""
        val view = vm.createView(2, com.zenvetec.app.waterfall.themedContext(activity),
            ReactStylesDiffMap(JavaOnlyMap.of("placementId", "p1", "theme", "dark", "translationResources", tr)), null, null) as RenteTorView
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        println("children=" + view.childCount)
        val title = view.findViewById<TextView>(R.id.na_title)
        println("title=${title.text} install=${view.findViewById<Button>(R.id.install).text} loader=${view.findViewById<View>(R.id.loader).visibility}")
        println(JsRecorder.calls)
    }
}
