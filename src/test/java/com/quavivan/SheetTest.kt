/*
 * Drives the bottom sheet the way React Native does: SheetPackage supplies the view manager and
 * the Sheet module, mount creates a SheetView with props and one child and attaches it to the
 * activity, and each test then checks the Robolectric dialog it shows. Sheets are recorded in the
 * shared SheetView.presented list, and the module's dismiss calls act on that list, so it is
 * cleared before every test. Showing and dismissing run as posted main-looper work, so each step
 * that changes a sheet is followed by idle before anything is asserted.
 */
package com.quavivan

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rnhost.HostReactContext

@RunWith(RobolectricTestRunner::class)
class SheetTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val host = HostReactContext(activity.application).apply { onHostResume(activity) }
    private val pkg = SheetPackage()
    /**
     * Exactly one manager must be named SheetView; single throws if there are none or several.
     */
    private val vm = pkg.createViewManagers(host).single { it.name == "SheetView" } as SheetViewManager
    private val module = pkg.getModule("Sheet", host) as SheetModule
    /**
     * Props are given in dp, so expected pixel heights multiply by this; for example, 250 dp at a
     * density of 2 is 500 px.
     */
    private val density = activity.resources.displayMetrics.density

    /**
     * presented is reached through the class, not an instance, so it outlives each test; clearing
     * it keeps sheets from an earlier test out of the counts.
     */
    @Before fun setUp() = SheetView.presented.clear()

    // Creates a <SheetView> with the props as Fabric would, with one React child, and mounts it.
    private fun mount(vararg props: Any?): Pair<SheetView, Dialog> {
        // JavaOnlyMap.of takes alternating keys and values, and 2 is the view's React tag.
        val view = vm.createView(2, ThemedReactContext(host, activity, "looky", 1), ReactStylesDiffMap(JavaOnlyMap.of(*props)), null, null) as SheetView
        vm.addView(view, View(activity), 0)
        // The view is attached to the activity's content so that it is in a window before the
        // dialog is looked up.
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(view)
        idle()
        // getLatestDialog is the most recently shown dialog, so this pairing is right only when
        // this mount showed one.
        return view to ShadowDialog.getLatestDialog()
    }

    private fun idle() = shadowOf(activity.mainLooper).idle()

    @Test fun sheetShowsItsChildrenInADialogThatTheModuleDismisses() {
        val (view, dialog) = mount("calculatedHeight", 300.0, "maxHeight", 250.0, "topLeftRightCornerRadius", 12.0, "dismissable", true)
        assertTrue(dialog.isShowing)
        val container = dialog.findViewById<ViewGroup>(R.id.dialog_bottom_sheet_content_container)!!
        // The React child now sits in the dialog's container, while the manager still reports it
        // at index 0 and the SheetView itself holds no children.
        assertSame(container, vm.getChildAt(view, 0)!!.parent)
        assertEquals((250 * density).toInt(), container.layoutParams.height)   // calculatedHeight held to maxHeight
        assertEquals(0, view.childCount)

        val insets = module.constants!!["insets"] as Map<*, *>
        assertEquals(setOf("top", "bottom", "left", "right"), insets.keys)
        val size = module.viewportSize()
        // Viewport width is in dp, which is the decor view's pixel width divided by density,
        // within 0.01.
        assertEquals(activity.window.decorView.width / density.toDouble(), size.getDouble("width"), 0.01)

        module.dismissPresented()
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(SheetView.presented.isEmpty())
    }

    @Test fun dismissPresentedClosesOnlyTheLastSheetAndDismissAllTheRest() {
        val (_, first) = mount("uniqueId", "a")
        val (_, second) = mount("uniqueId", "b")
        val (_, third) = mount("uniqueId", "c")
        // With three sheets shown in the order a, b, c, only c, the last presented, closes.
        module.dismissPresented()
        idle()
        assertTrue(first.isShowing && second.isShowing)
        assertFalse(third.isShowing)
        module.dismissAll()
        idle()
        assertFalse(first.isShowing || second.isShowing)
    }

    @Test fun touchOutsideDismissesOnlyADismissableSheetAndTheCommandAlways() {
        val (view, dialog) = mount("dismissable", false, "minHeight", 120.0)
        // With no calculatedHeight, the container falls back to minHeight: 120 dp times density.
        assertEquals((120 * density).toInt(), dialog.findViewById<View>(R.id.dialog_bottom_sheet_content_container)!!.layoutParams.height)
        dialog.findViewById<View>(R.id.touch_outside)!!.performClick()
        assertTrue(dialog.isShowing)
        // Only the dismissable prop changes here, so the same dialog is then closed by a touch
        // outside.
        vm.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of("dismissable", true)))
        dialog.findViewById<View>(R.id.touch_outside)!!.performClick()
        assertFalse(dialog.isShowing)

        val (other, otherDialog) = mount()
        // The command closes a sheet mounted with no props at all, and it takes no arguments.
        vm.receiveCommand(other, "dismissSheet", JavaOnlyArray())
        assertFalse(otherDialog.isShowing)
    }
}
