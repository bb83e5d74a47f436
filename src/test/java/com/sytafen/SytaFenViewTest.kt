/*
 * Drives a SytaFenView text field as JavaScript would: props and commands go through the view
 * manager from SytaFenViewPackage, and the events that reach JavaScript are read back from
 * JsRecorder. mount adds the view to a plain FrameLayout in the activity, always with maxWidth
 * 300, and every props or command call idles the main looper before returning. Each test then
 * compares the ordered payloads of one event, such as onTextChange, onSizeChange, onDidFocus or
 * onDidBlur. JsRecorder.calls is shared, so setUp clears it first.
 */
package com.sytafen

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.test.platform.app.InstrumentationRegistry
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.sytafen.sytaFenView.SytaFenView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rnhost.HostReactContext
import rnhost.JsRecorder

/** SytaFenView as JS drives it: SytaFenViewPackage -> SytaFenViewManager (props, commands) -> events. */
@RunWith(RobolectricTestRunner::class)
class SytaFenViewTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var vm: ViewManager<View, *>

    @Before fun setUp() {
        // The recorder keeps calls from earlier tests, which would otherwise show up in events.
        JsRecorder.calls.clear()
        // a user who types has touched the screen: no automatic refocus after a clear
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // mount adds views to this frame, which is child 0 of android.R.id.content.
        activity.setContentView(FrameLayout(activity))
        // This sets React Native's display metrics before any view reads them.
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(activity)
        @Suppress("UNCHECKED_CAST")
        vm = SytaFenViewPackage().createViewManagers(HostReactContext(activity.application))
            .single { it.name == "SytaFenView" } as ViewManager<View, *>
    }

    private fun mount(vararg props: Any?): SytaFenView {
        val themed = ThemedReactContext(HostReactContext(activity.application), activity, "looky", 1)
        // maxWidth 300 comes first in every mount, followed by the caller's props.
        val view = vm.createView(2, themed, ReactStylesDiffMap(JavaOnlyMap.of("maxWidth", 300.0, *props)), null, null) as SytaFenView
        (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).addView(view)
        idle()
        return view
    }

    /**
     * Three passes are needed because work run in one pass can post more work, and a single idle
     * would leave that queued.
     */
    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idle() }
    private fun props(view: View, vararg p: Any?) { vm.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of(*p))); idle() }
    private fun command(view: View, name: String, vararg args: Any?) { vm.receiveCommand(view, name, JavaOnlyArray.of(*args)); idle() }
    /** Payloads JS received for one event of view 2, in order. */
    private fun events(name: String) = JsRecorder.calls.filter { it.startsWith("RCTModernEventEmitter.receiveEvent(1, 2, $name,") }
        .map { it.substringAfter(", 0, ").substringBeforeLast(", ") }
    /**
     * Reads the number after "width=" up to the next comma, so "{width=42.5, height=20.0}" gives
     * 42.5.
     */
    private fun widths() = events("onSizeChange").map { it.substringAfter("width=").substringBefore(",").toDouble() }

    @Test fun textFieldGrowsWithItsTextAndKeepsTheFirstInitialText() {
        val view = mount("initialText", "Hi", "fontFamily", "Inter", "fontWeight", "700", "wrapPaddingHorizontal", 8.0)
        // initialText is applied only at mount; this second value produces no onTextChange.
        props(view, "initialText", "ignored")
        command(view, "setText", "Hello there, world")
        assertEquals(listOf("{text=Hi}", "{text=Hello there, world}"), events("onTextChange"))
        val w = widths()
        assertEquals(2, w.size)
        // Two sizes are reported, one for "Hi" and one for the longer text, and the second must be
        // wider.
        assertTrue("grows: $w", w[1] > w[0])
    }

    @Test fun focusBlurAndBackClearFocus() {
        val view = mount("initialText", "x", "isEnabled", true)
        command(view, "focus")
        assertEquals(1, events("onDidFocus").size)
        command(view, "blur")
        assertEquals(1, events("onDidBlur").size)
        command(view, "focus")
        // A back press clears focus the same way blur does, which brings both event counts to 2.
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        assertEquals(listOf(2, 2), listOf(events("onDidFocus").size, events("onDidBlur").size))
    }

    @Test fun disabledFieldIsStaticTextAndRefusesFocus() {
        val view = mount("initialText", "static", "isEnabled", false)
        command(view, "focus")
        assertEquals(emptyList<String>(), events("onDidFocus"))
        // A disabled field still reports its initial text once, even though it never takes focus.
        assertEquals(listOf("{text=static}"), events("onTextChange"))
    }

    @Test fun setTextIsCutToTheLimitAndTheLimitCutsOrLifts() {
        val view = mount("isEnabled", true, "maxTextLength", 5.0)
        command(view, "setText", "Hello world")
        command(view, "setSelection", 1, 3)
        // With a limit of 5, "Hello world" is cut to "Hello", and the selection 1..3 stays inside
        // it.
        assertEquals("Hello", view.viewModel.textFieldState.text.toString())
        assertEquals(androidx.compose.ui.text.TextRange(1, 3), view.viewModel.textFieldState.selection)
        props(view, "maxTextLength", 3.0)
        // Lowering the limit to 3 cuts the current text to "Hel" and reports it; a negative limit
        // removes the limit, so the next setText is kept whole.
        props(view, "maxTextLength", -1.0)
        command(view, "setText", "no limit at all")
        assertEquals(listOf("{text=Hello}", "{text=Hel}", "{text=no limit at all}"), events("onTextChange"))
    }

    @Test fun fontSizeOutsideOneToSixtyIsCappedOrDefaulted() {
        val view = mount("initialText", "Aa", "fontSize", 60.0)
        props(view, "fontSize", 100.0) // capped: still 60, no new size
        props(view, "fontSize", 20.0)
        // Going from 60 to 100 is held at 60 and from 20 to 0.5 falls back to 20, so neither step
        // changes the size; only 60 and 20 produce events, and those two differ.
        props(view, "fontSize", 0.5) // below 1: the default 20, no new size
        assertEquals(2, events("onSizeChange").distinct().size)
        assertEquals(2, events("onSizeChange").size)
    }
}
