/*
 * Reads one colour and one string through the application context by their R ids. A wrong id
 * either fails as a missing resource or yields a different value.
 */
package com.zenvetec.app

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The build, aapt's resource table and Robolectric meet: the hand-written R ids find their resources. */
@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test fun handWrittenIdsResolvePinnedResources() {
        val ctx: Application = RuntimeEnvironment.getApplication()
        // The literal is larger than Int.MAX_VALUE, so Kotlin types it as Long. toInt() keeps the
        // same 32 bits, which lets it match the Int that getColor returns.
        assertEquals(0xFF101014.toInt(), ctx.getColor(R.color.bootsplash_background))
        assertEquals("Looky", ctx.getString(R.string.app_name))
    }
}
