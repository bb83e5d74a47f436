/*
 * Mounts a RenteTorView through its package and view manager with a placement, a theme and a JSON
 * string of default texts, images and a deeplink, then checks the card that it inflates. The
 * default images are small PNGs written to the cache directory and passed as file URIs, so image
 * loading reads local files. Image loads finish off the main thread, so one test polls the looper
 * until the drawable arrives. The remaining tests check which theme values select the dark style,
 * when a prop change rebuilds the card, and that blank props are rejected.
 */
package com.rentetor

import rnhost.HostReactContext
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.zenvetec.app.waterfall.themedContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RenteTorViewTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * The package must produce exactly one view manager; single fails otherwise.
     */
    private val vm = RenteTorViewPackage().createViewManagers(themedContext(activity).reactApplicationContext).single() as RenteTorViewManager

    /**
     * Writes an 8x8 ARGB bitmap as a PNG under the given name and returns its file URI string.
     */
    private fun png(name: String) = File(activity.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.toURI().toString()

    /**
     * These values are what the card shows while it has no ad: button text, title, description,
     * both images and the deeplink that the button opens.
     */
    private val translations = """{"buttonText":"Open Looky","defaultTitleText":"Looky","defaultDescriptionText":"Photos and reels",
        "defaultIconUrl":"${png("icon.png")}","defaultMediaUrl":"${png("media.png")}","defaultButtonDeeplink":"rn-looky://navigate/feed"}"""

    private fun mount(theme: String): RenteTorView {
        val view = HostReactContext.createView(vm, 2, themedContext(activity),
            ReactStylesDiffMap(JavaOnlyMap.of("placementId", "feed-card", "theme", theme, "translationResources", translations)))
        activity.setContentView(view)
        // Idling runs the layout and the posted work that fills in the card before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    private inline fun <reified T : View> RenteTorView.find(id: Int): T = findViewById(id)

    @Test fun withoutAnAdTheCardShowsTheDefaultContentAndOpensTheDefaultDeeplink() {
        val view = mount("dark")

        assertEquals(View.GONE, view.find<View>(R.id.loader).visibility)
        assertEquals(View.VISIBLE, view.find<View>(R.id.na_ad).visibility)
        assertEquals("Looky", view.find<TextView>(R.id.na_title).text)
        assertEquals("Photos and reels", view.find<TextView>(R.id.description).text)
        assertEquals(View.GONE, view.find<View>(R.id.na_media).visibility)
        val media = view.find<ImageView>(R.id.na_media_default)
        assertEquals(View.VISIBLE, media.visibility)
        // Coil loads the default icon and media off the main thread, then sets them on it.
        repeat(100) { if (media.drawable == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        assertNotNull(media.drawable)
        assertNotNull(view.find<ImageView>(R.id.na_icon).drawable)

        val install = view.find<Button>(R.id.install)
        assertEquals("Open Looky", install.text)
        install.performClick()
        // nextStartedActivity is the intent the click sent, which the test expects to be a VIEW of
        // the default deeplink.
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("rn-looky://navigate/feed"), started.data)
        // The card measures to its content: that is the height it hands to React Native.
        assertEquals(view.getChildAt(0).height, view.height)
        assert(view.height > 0)
    }

    @Test fun onlyDarkSelectsTheDarkStyle() {
        // Only lowercase "dark" selects the dark title colour; "Dark" gets a different colour, so
        // the theme match is case-sensitive.
        assertEquals(0xFFFFFFFF.toInt(), mount("dark").find<TextView>(R.id.na_title).currentTextColor)
        assertEquals(0xFF101014.toInt(), mount("Dark").find<TextView>(R.id.na_title).currentTextColor)
    }

    @Test fun aRepeatedPropKeepsTheCardAndANewThemeRendersItAgain() {
        val view = mount("light")
        val card = view.getChildAt(0)
        vm.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of("theme", "light")))
        // Setting the theme to its current value leaves the same card instance in place.
        assertEquals(card, view.getChildAt(0))
        vm.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of("theme", "dark")))
        // A new theme replaces the card instead of adding a second one, so exactly one child
        // remains and it is a new object.
        assertEquals(1, view.childCount)
        assert(card !== view.getChildAt(0))
    }

    @Test fun blankPropsAreRejected() {
        val view = mount("light")
        for (prop in listOf("placementId", "theme", "translationResources")) {
            // A value of a single space counts as blank for each of the three props, and every one
            // of them must throw.
            assertThrows(Exception::class.java) { vm.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of(prop, " "))) }
        }
    }
}
