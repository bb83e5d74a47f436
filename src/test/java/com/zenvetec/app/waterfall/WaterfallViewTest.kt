package com.zenvetec.app.waterfall

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rnhost.JsRecorder

@RunWith(RobolectricTestRunner::class)
class WaterfallViewTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val vm = WaterfallViewManager()
    private val config = JavaOnlyMap.of(
        "ratios", JavaOnlyMap.of("A1x1", 1.0, "A3x4", 0.75, "A16x9", 16.0 / 9.0),
        "isDark", true, "isShowSubfeedEnabled", false)

    private fun post(id: String, type: String, ratio: String?) =
        """{"id":"$id","media":[{"id":"m$id","aspectRatio":${ratio?.let { "\"$it\"" }},"duration":0,"mediaType":"$type","previewUrl":"file:///p$id.jpg","videoPreviewUrl":null}]}"""

    private fun mount(data: String): WaterfallView {
        val view = Fabric.createView(vm, themedContext(activity), ReactStylesDiffMap(JavaOnlyMap.of("config", config, "initialData", data)))
        activity.setContentView(view, ViewGroup.LayoutParams(300, 900))
        idle()
        return view
    }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun recycler(v: WaterfallView) = (v.getChildAt(0) as ViewGroup).let { s -> (0 until s.childCount).map(s::getChildAt).single { it is RecyclerView } } as RecyclerView

    @Before fun clear() = JsRecorder.calls.clear()

    @Test fun explore() {
        val v = mount("[${post("a", "PHOTO", "A3x4")},${post("b", "VIDEO", null)},{\"id\":\"c\",\"media\":[]},${post("d", "TEXT", "A1x1")}]")
        val rv = recycler(v)
        println("items=${(rv.adapter as WaterfallViewAdapter).items.map { it.item.id to it.ratio }} children=${rv.childCount}")
        for (i in 0 until rv.childCount) { val c = rv.getChildAt(i); println("cell $i ${c.left},${c.top} ${c.width}x${c.height} bg=${(c.background as? ColorDrawable)?.color?.let { Integer.toHexString(it) }}") }
        rv.getChildAt(0).performClick(); rv.getChildAt(1).performLongClick()
        vm.receiveCommand(v, "didLoadMore", JavaOnlyArray.of("[${post("e", "PHOTO", "A16x9")}]"))
        idle()
        println("after more=${(rv.adapter as WaterfallViewAdapter).items.map { it.item.id }} children=${rv.childCount}")
        vm.receiveCommand(v, 2, JavaOnlyArray.of("[${post("f", "PHOTO", "A1x1")}]"))
        idle()
        println("after refreshed=${(rv.adapter as WaterfallViewAdapter).items.map { it.item.id }}")
        vm.receiveCommand(v, "didLoadMore", JavaOnlyArray.of("[${post("g", "PHOTO", "A1x1")}]"))
        idle()
        println("after more2=${(rv.adapter as WaterfallViewAdapter).items.map { it.item.id }} children=${rv.childCount}")
        for (i in 0 until rv.childCount) { val c = rv.getChildAt(i); println("cell $i ${c.left},${c.top} ${c.width}x${c.height}") }
        println(JsRecorder.calls)
    }
}
