package com.miririx

import android.app.UiModeManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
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
    @Test fun appStateFollowsTheProcessAndIsQueuedUntilTheModuleIsReady() {
        val controller = AppRun.start()
        val before = JsRecorder.calls.size
        AppRun.host.module("MiriRixModule")
        assertTrue(JsRecorder.calls.drop(before).any { it == "RCTDeviceEventEmitter.emit(change, [active])" })
        assertTrue(AppRun.call("VelbeToModule.getCurrentAppState").any { it.endsWith("resolve(true)") })

        controller.pause().stop()
        AppRun.idle(1000)
        assertTrue(JsRecorder.calls.drop(before).any { it == "RCTDeviceEventEmitter.emit(change, [background])" })
        assertTrue(AppRun.call("VelbeToModule.getCurrentAppState").any { it.endsWith("resolve(false)") })
    }

    @Test fun performanceClassIsOneToFourAndTheActivityGivesTheSame() {
        val activity = AppRun.start().get()
        val constant = AppRun.host.module("MiriRixModule").constants!!["performanceClass"] as Int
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
