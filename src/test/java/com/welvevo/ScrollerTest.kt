/*
 * Drives Scroller.scrollToChild against real React Native scroll views in a Robolectric activity.
 * rows lays five 100 px rows tagged with native IDs behind a 100 px viewport, so each expected
 * offset is a multiple of 100. The scroll view is found either by its native ID or, when that is
 * null, by a tag the Fabric UIManager resolves. The looper is then advanced so posted scrolling
 * finishes.
 */
package com.welvevo

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.R
import com.facebook.react.bridge.UIManager
import com.facebook.react.views.scroll.ReactHorizontalScrollView
import com.facebook.react.views.scroll.ReactScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import rnhost.HostReactContext
import rnhost.JsRecorder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScrollerTest {
    private lateinit var controller: ActivityController<AppCompatActivity>
    private val activity get() = controller.get()

    @Before fun setUp() {
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    }

    // A scroll view 100 px long holding five 100 px rows, with native IDs "row0".."row4".
    private fun <T : View> rows(scroll: T, vertical: Boolean): T {
        val list = LinearLayout(activity).apply { orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL }
        repeat(5) { i -> list.addView(View(activity).apply { setTag(R.id.view_tag_native_id, "row$i") }, LinearLayout.LayoutParams(100, 100)) }
        (scroll as android.view.ViewGroup).addView(list)
        scroll.setTag(R.id.view_tag_native_id, "list")
        activity.setContentView(scroll, android.view.ViewGroup.LayoutParams(100, 100))
        // Lets the activity lay out the scroll view before the content is laid out.
        shadowOf(activity.mainLooper).idle()
        // React Native's scroll views leave their content's layout to Fabric: done here by hand
        val (w, h) = if (vertical) 100 to 500 else 500 to 100
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, w, h)
        return scroll
    }

    private fun scroll(scrollNativeID: String?, tag: Double, child: String, offset: Double, toEnd: Boolean) {
        Scroller.scrollToChild(HostReactContext(activity.application), activity, scrollNativeID, tag, child, offset, toEnd)
        // Two seconds of looper time lets posted or animated scrolling complete before the
        // assertions read the offset.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(2))
    }

    @Test fun scrollsAScrollViewFoundByNativeIdToTheChild() {
        val v = rows(ReactScrollView(activity), vertical = true)
        // The tag is -1.0 and a native ID is given, so lookup goes by the ID list.
        scroll("list", -1.0, "row3", 10.7, false)
        assertEquals(310, v.scrollY)                      // top of row3 + truncated offset
        scroll("list", -1.0, "row2", 0.0, true)
        assertEquals(200, v.scrollY)                      // bottom of row2 at the bottom edge
        // An unknown child leaves the offset where it was.
        scroll("list", -1.0, "missing", 0.0, false)
        assertEquals(200, v.scrollY)
    }

    @Test fun horizontalScrollViewScrollsAlongX() {
        val v = rows(ReactHorizontalScrollView(activity), vertical = false)
        scroll("list", -1.0, "row4", 0.0, false)
        // row4 starts at x = 400, which is 500 px of rows minus the 100 px viewport, the furthest
        // the view can scroll.
        assertEquals(400, v.scrollX)
    }

    @Test fun scrollViewGivenByTagIsResolvedByTheUIManager() {
        val v = rows(ReactScrollView(activity), vertical = true)
        val ctx = object : HostReactContext(activity.application) {
            // A UIManager proxy whose resolveView returns the scroll view only for tag 4 and null
            // otherwise. Every other call returns Unit.
            override fun getFabricUIManager() = JsRecorder.proxy(UIManager::class.java) { name, args ->
                if (name == "resolveView") v.takeIf { args[0] == 4 } else Unit
            }
        }
        // The tag 4.0 must reach resolveView as 4 for row1's top, 100, to become scrollY.
        Scroller.scrollToChild(ctx, activity, null, 4.0, "row1", 0.0, false)
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(2))
        assertEquals(100, v.scrollY)
        // Tag 6 is not resolved, and without a context there is nothing to ask.
        assertNull(Scroller.findView(ctx, 6))
        assertNull(Scroller.findView(null, 4))
    }
}
