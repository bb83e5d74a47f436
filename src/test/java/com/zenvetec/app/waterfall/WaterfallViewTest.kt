/*
 * Robolectric tests for the waterfall feed that mount a WaterfallView through its manager, then
 * drive it with prop updates, numbered and named commands, clicks and the refresh listener. Each
 * test checks the adapter's item ids, child sizes and positions, and the events recorded in
 * JsRecorder. JsRecorder.calls is shared between tests and is cleared before each one. Every
 * command or prop change is followed by idle(), because the ids are read only after the main
 * looper has run what those calls posted.
 */
package com.zenvetec.app.waterfall

import rnhost.HostReactContext
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rnhost.JsRecorder
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WaterfallViewTest {
    /**
     * Each test instance builds its own activity, so views mounted in different tests never share
     * a window.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val vm: WaterfallViewManager = appViewManager(activity, "WaterfallView")
    /**
     * The ratio keys map a name to width divided by height, so A3x4 gives 0.75 and the item's
     * height is its width / 0.75.
     */
    private val config = JavaOnlyMap.of(
        "ratios", JavaOnlyMap.of("A1x1", 1.0, "A3x4", 0.75),
        "isDark", true, "isShowSubfeedEnabled", false)
    /**
     * Writes a real 8x8 PNG to the cache directory so that previewUrl resolves to a file URI that
     * can actually be decoded.
     */
    private val preview = File(activity.cacheDir, "p.png").apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.toURI().toString()

    /**
     * A null ratio becomes the bare JSON literal null instead of a quoted string, which tests the
     * fallback to A1x1.
     */
    private fun post(id: String, type: String = "PHOTO", ratio: String? = "A1x1") =
        """{"id":"$id","media":[{"id":"m$id","aspectRatio":${ratio?.let { "\"$it\"" }},"duration":0,"mediaType":"$type","previewUrl":"$preview","videoPreviewUrl":null}]}"""
    private fun posts(vararg ids: String) = ids.joinToString(",", "[", "]") { post(it) }

    /**
     * The fixed 300x900 layout gives the list a known width, so the tests can check item geometry
     * against it.
     */
    private fun mount(props: JavaOnlyMap): WaterfallView {
        val view = HostReactContext.createView(vm, 2, themedContext(activity), ReactStylesDiffMap(props))
        activity.setContentView(view, ViewGroup.LayoutParams(300, 900))
        idle()
        return view
    }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun WaterfallView.swipe() = getChildAt(0) as SwipeRefreshLayout
    /**
     * Finds the RecyclerView among the swipe layout's children by type instead of by index,
     * because SwipeRefreshLayout also holds its own spinner view.
     */
    private fun WaterfallView.list() = swipe().let { s -> (0 until s.childCount).map(s::getChildAt).single { it is RecyclerView } } as RecyclerView
    private fun WaterfallView.ids() = (list().adapter as WaterfallViewAdapter).items.map { it.item.id }
    /**
     * Keeps only emitter calls and trims each one to the text after the first ", ", without the
     * closing parenthesis, so an entry reads as "eventName, payload".
     */
    private fun events() = JsRecorder.calls.filter { it.startsWith("RCTEventEmitter") }.map { it.substringAfter(", ").removeSuffix(")") }

    @Before fun clear() = JsRecorder.calls.clear()

    @Test fun feedShowsPostsWithMediaByRatioAndReportsPresses() {
        // Post c has no media and post d has type TEXT, and the ids assertion shows that both are
        // left out of the feed.
        val data = "[${post("a", "PHOTO", "A3x4")},${post("b", "VIDEO", null)},{\"id\":\"c\",\"media\":[]},${post("d", "TEXT")}]"
        val view = mount(JavaOnlyMap.of("config", config, "initialData", data))
        val list = view.list()

        assertEquals(listOf("a", "b", "PLACEHOLDER_FOR_LOADING_MORE_INDICATOR"), view.ids())
        val (a, b) = list.getChildAt(0) to list.getChildAt(1)
        // For example, a width of 150 gives round(150 / 0.75) = 200.
        assertEquals(Math.round(a.width / 0.75).toInt(), a.height)   // A3x4
        assertEquals(b.width, b.height)                               // no ratio: A1x1
        assertTrue(b.left > a.right)                                   // side by side, spaced
        assertEquals(0xFF666666.toInt(), (a.background as ColorDrawable).color)
        val image = (a as ViewGroup).getChildAt(0) as ImageView
        // Polls for up to about 2 seconds (100 × 20 ms), draining the looper after each sleep,
        // because the preview image reaches the ImageView after the synchronous idle has already
        // returned.
        repeat(100) { if (image.drawable == null) { Thread.sleep(20); idle() } }
        assertNotNull(image.drawable)

        a.performClick()
        b.performLongClick()
        // Two posts leave fewer than 15 below the last one shown: more is asked for at once.
        assertEquals(listOf("onEndReached, null", "onItemPress, {itemId=a}", "onItemLongPress, {itemId=b}"), events())

        // Laying the view out from 100 to 900 leaves 800 px, and the swipe layout has to match
        // that instead of keeping 900.
        view.layout(0, 100, 300, 900)   // placed below a header: the feed keeps its own height
        assertEquals(800, view.swipe().height)
    }

    @Test fun initialDataWaitsForConfig() {
        val view = mount(JavaOnlyMap.of("initialData", posts("a", "b")))
        assertEquals(emptyList<String>(), view.ids())
        // Config arrives only in a later update, and the items held back from initialData appear
        // after it.
        vm.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of("config", config)))
        idle()
        assertEquals(listOf("a", "b"), view.ids().take(2))
    }

    @Test fun commandsLoadMoreRefreshAndScroll() {
        val view = mount(JavaOnlyMap.of("config", config, "initialData", posts("a")))
        assertEquals(listOf("a", "PLACEHOLDER_FOR_LOADING_MORE_INDICATOR"), view.ids())

        vm.receiveCommand(view, "didLoadMore", JavaOnlyArray.of(posts("b")))
        idle()
        assertEquals("a,b", view.ids().take(2).joinToString(","))

        // Command number 2 is expected to map to didLoadRefreshed, which replaces the list, so "a"
        // is gone.
        vm.receiveCommand(view, 2, JavaOnlyArray.of(posts("c")))   // didLoadRefreshed by number
        vm.receiveCommand(view, "didLoadMore", null)                // no args: ignored
        vm.receiveCommand(view, "didLoadMore", JavaOnlyArray.of(null))   // a null page: no items
        idle()
        assertEquals("c", view.ids().first())
        assertFalse(view.ids().contains("a"))

        vm.receiveCommand(view, "scrollToTop", JavaOnlyArray.of())
        idle()
        assertEquals(0, view.list().getChildAdapterPosition(view.list().getChildAt(0)))
    }

    /**
     * The initial load fires onEndReached, so a load-more is still pending when the refresh lands.
     */
    @Test fun refreshWhileLoadingMoreThenLateLoadMoreKeepsTheFeedWorking() {
        val view = mount(JavaOnlyMap.of("config", config, "initialData", posts("a")))   // onEndReached: loading more
        vm.receiveCommand(view, "didLoadRefreshed", JavaOnlyArray.of(posts("b")))
        idle()
        vm.receiveCommand(view, "didLoadMore", JavaOnlyArray.of(posts("c")))          // the earlier request's answer
        idle()
        // Filtering to one-character ids drops the placeholder and shows that the late page is
        // appended after the refreshed one.
        assertEquals(listOf("b", "c"), view.ids().filter { it.length == 1 })
        assertEquals(1, view.ids().count { it == "PLACEHOLDER_FOR_LOADING_MORE_INDICATOR" })
        // At least two end-reached events show that a further page is requested after the refresh.
        assertTrue(events().count { it.startsWith("onEndReached") } >= 2)
    }

    @Test fun swipeRefreshAsksJsAndEndsWithTheRefreshedList() {
        val view = mount(JavaOnlyMap.of("config", config, "initialData", posts("a")))
        // The listener is read by reflection from SwipeRefreshLayout's private field, and
        // isRefreshing is set first to imitate a user's pull.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        view.swipe().isRefreshing = true
        (listener.get(view.swipe()) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals("onSwipeRefresh, null", events().last())

        vm.receiveCommand(view, "didLoadRefreshed", JavaOnlyArray.of(posts("b")))
        idle()
        // The refreshed page arriving must also clear the spinner.
        assertFalse(view.swipe().isRefreshing)
        assertEquals("b", view.ids().first())
    }
}
