/*
 * Mounts the waterfall skeleton in a 300×600 activity and inspects the grid of placeholder tiles.
 * Those tiles sit in the view's single child, a RecyclerView. The isDark prop picks the tile
 * colour. Changing it later through updateProperties recolours the existing list instead of
 * replacing it.
 */
package com.zenvetec.app.waterfall

import rnhost.HostReactContext
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WaterfallSkeletonViewTest {
    @Test fun isDarkShowsAShadedPlaceholderGrid() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val vm: WaterfallSkeletonViewManager = appViewManager(activity, "WaterfallSkeletonView")
        val view = HostReactContext.createView(vm, 2, themedContext(activity), ReactStylesDiffMap(JavaOnlyMap.of("isDark", true)))
        // A fixed 300×600 size lets the RecyclerView lay out several rows of tiles.
        activity.setContentView(view, ViewGroup.LayoutParams(300, 600))
        // Idling runs the posted layout pass, so the RecyclerView has children before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle()

        val list = view.getChildAt(0) as RecyclerView
        val tiles = (0 until list.childCount).map(list::getChildAt)
        // More than three tiles means at least a second row was laid out.
        assertTrue(tiles.size > 3)
        // In dark mode every tile has the same grey.
        assertEquals(setOf(0xFF666666.toInt()), tiles.map { (it.background as ColorDrawable).color }.toSet())
        assertEquals(3, tiles.map { it.left }.toSet().size)                       // three columns
        // tiles take the supported post ratios in turn: 16:9, 4:3, 5:4...
        tiles.take(3).zip(listOf(16.0 / 9, 4.0 / 3, 5.0 / 4)).forEach { (t, r) -> assertEquals(r, t.width.toDouble() / t.height, 0.05) }

        vm.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of("isDark", false)))
        shadowOf(Looper.getMainLooper()).idle()
        // The list reference is reused below: one child and a light first tile mean the same
        // RecyclerView was recoloured.
        assertEquals(1, view.childCount)
        assertEquals(0xFFE8E8E8.toInt(), (list.getChildAt(0).background as ColorDrawable).color)
    }
}
