// Stand-in for VK core's NetworkManager (not served): asks the system whether a network is up.
package com.vk.core.utils.newtork

import android.app.ActivityThread
import android.net.ConnectivityManager

object NetworkManager {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val app = ActivityThread.currentApplication() ?: return false
        val manager = app.getSystemService(ConnectivityManager::class.java) ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
