/*
 * Runs the ClearCache module through AppRun. It writes 1536 bytes into the internal cache and 512
 * into the external one, asks for the size, clears both, and asks again.
 */
package com.zenberen

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rnhost.AppRun
import java.io.File

/** ClearCache, as JS reaches it through PackageList's ClearCachePackage. */
@RunWith(RobolectricTestRunner::class)
class ClearCacheModuleTest {
    @Test fun sizeCountsBothCacheDirsAndClearEmptiesThem() {
        AppRun.start()
        val app = RuntimeEnvironment.getApplication()
        // Leftover cache files would change the reported size, so the internal cache is emptied
        // first.
        app.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        File(app.cacheDir, "a/b.bin").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(1536))
        File(app.externalCacheDir, "c.bin").writeBytes(ByteArray(512))

        // 1536 + 512 = 2048 bytes, reported as 2 with unit KB, which shows both cache directories
        // are counted.
        assertTrue(AppRun.call("ClearCache.getAppCacheSize").any { it.endsWith("resolve({data=2, name=KB})") })
        AppRun.call("ClearCache.clearAppCache")
        assertEquals(0, app.cacheDir.walk().count { it.isFile } + app.externalCacheDir!!.walk().count { it.isFile })
        // After clearing, the size is reported as 0 with unit B.
        assertTrue(AppRun.call("ClearCache.getAppCacheSize").any { it.endsWith("resolve({data=0, name=B})") })
    }
}
