package com.velbeto

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.ExifInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import rnhost.AppRun
import java.io.File

/** VelbeToModule, VarioqubModule and AndroidDecorConfig as JS reaches them through MainApplication's VelbeToPackage. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VelbeToPackageTest {
    @Test fun fixImageRotationRewritesTheImageUprightOrResolvesNull() {
        AppRun.start()
        val file = File.createTempFile("rotated", ".jpg")
        file.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }

        assertTrue(AppRun.call("VelbeToModule.fixImageRotation", "[\"file://${file.path}\"]").any { it.endsWith("resolve(file://${file.path})") })
        val upright = BitmapFactory.decodeFile(file.path)
        assertEquals(20, upright.width)
        assertEquals(40, upright.height)

        assertTrue(AppRun.call("VelbeToModule.fixImageRotation", "[\"file:///no/such/image.jpg\"]").any { it.endsWith("resolve(null)") })
    }

    @Test fun varioqubServesTheXmlDefaultsAndAFailedRefreshKeepsThem() {
        AppRun.start()
        assertTrue(AppRun.call("VarioqubModule.getVarioqubFlagSync", "[\"example_flag\"]").any { it.endsWith("returned false") })
        assertTrue(AppRun.call("VarioqubModule.getVarioqubFlag", "[\"no_such_flag\"]").any { it.endsWith("resolve()") })
        assertTrue(AppRun.call("VarioqubModule.getVarioqubConfig").any { it.endsWith("resolve({example_flag=false})") })
        assertTrue(AppRun.call("VarioqubModule.refreshVarioqubConfig").any { it.contains("reject(NETWORK_ERROR") })
        assertTrue(AppRun.call("VarioqubModule.getVarioqubConfig").any { it.endsWith("resolve({example_flag=false})") })
        val id = AppRun.call("VarioqubModule.getVarioqubIdSync").single()
        assertEquals(id, AppRun.call("VarioqubModule.getVarioqubIdSync").single())
    }

    @Test fun decorConfigSetsTheWindowBackground() {
        val activity = AppRun.start().get()
        AppRun.call("AndroidDecorConfig.setAppBackgroundColor", "[\"#123456\"]")
        assertEquals(Color.parseColor("#123456"), (activity.window.decorView.background as ColorDrawable).color)
    }
}
