package com.zenvetec.app

import android.view.ViewGroup
import com.facebook.react.ReactApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rnhost.StandInReactHost

/** The start: MainApplication.onCreate and MainActivity's create/resume run, and the React host offers the app's packages. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test fun appStartsAndItsHostListsModulesAndViewManagers() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(activity, MainActivity.selfRef.get())
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertTrue((0 until content.childCount).any { content.getChildAt(it) is androidx.compose.ui.platform.ComposeView })

        (app as ReactApplication).reactHost
        val host = StandInReactHost.current!!
        println("modules: ${host.moduleNames}\nview managers: ${host.viewManagerNames}")
        assertTrue(host.moduleNames.containsAll(listOf("LookyModule", "MLModule", "MiriRixModule", "VelbeToModule", "VarioqubModule",
            "AndroidDecorConfig", "Chat", "ClearCache")))
        assertTrue(host.viewManagerNames.containsAll(listOf("NativeVKLoginButton", "WaterfallView", "WaterfallSkeletonView", "FpsMeter", "EPlayerNative")))
        controller.pause().stop().destroy()
    }
}
