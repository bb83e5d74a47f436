package com.miririx

import android.app.UiModeManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import rnhost.AppRun
import rnhost.JsRecorder

/** MiriRixModule as JS reaches it through MainApplication's MiriRixPackage. */
@RunWith(RobolectricTestRunner::class)
class MiriRixModuleTest {
    @Test fun appStateFollowsTheProcessLifecycle() {
        AppRun.start()
        AppRun.host.module("MiriRixModule")
        // The process lifecycle MainApplication observes (driven here: Robolectric makes a new Application per test,
        // while ProcessLifecycleOwner binds to the first one of the JVM).
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        val before = JsRecorder.calls.size
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertTrue(JsRecorder.calls.drop(before).contains("RCTDeviceEventEmitter.emit(change, [background])"))
        assertTrue(AppRun.call("VelbeToModule.getCurrentAppState").any { it.endsWith("resolve(false)") })
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertTrue(JsRecorder.calls.drop(before).contains("RCTDeviceEventEmitter.emit(change, [active])"))
        assertTrue(AppRun.call("VelbeToModule.getCurrentAppState").any { it.endsWith("resolve(true)") })
    }

    @Test fun performanceClassIsOneToFourAndTheActivityGivesTheSame() {
        val activity = AppRun.start().get()
        val constant = (AppRun.host.module("MiriRixModule") as MiriRixModule).constants["performanceClass"] as Int
        assertTrue(constant in 1..4)
        assertEquals(constant, activity.getPerformanceClass())
    }

    @Test fun colorSchemeSetsTheNightModeAndIgnoresUnknownStyles() {
        AppRun.start()
        val ui = RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        AppRun.call("MiriRixModule.setColorScheme", "[\"dark\"]")
        assertEquals(UiModeManager.MODE_NIGHT_YES, ui.nightMode)
        AppRun.call("MiriRixModule.setColorScheme", "[\"sepia\"]")
        assertEquals(UiModeManager.MODE_NIGHT_YES, ui.nightMode)
        AppRun.call("MiriRixModule.setColorScheme", "[\"light\"]")
        assertEquals(UiModeManager.MODE_NIGHT_NO, ui.nightMode)
    }

    @Test fun vpnIsReportedFromTheActiveNetworksTransports() {
        AppRun.start()
        assertTrue(AppRun.call("MiriRixModule.isVPNEnabled").any { it.endsWith("callback(false)") })
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        assertTrue(AppRun.call("MiriRixModule.isVPNEnabled").any { it.endsWith("callback(true)") })
    }
}
