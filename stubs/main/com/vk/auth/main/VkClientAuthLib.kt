// Stand-in for the VK SDK / SuperappKit sign-in (not served by any registry): it signs nobody in unless a test sets it. See README.
package com.vk.auth.main

import com.vk.auth.api.models.AuthResult
import java.util.concurrent.CopyOnWriteArrayList

/** The SuperappKit sign-in callbacks: the fast-login button signs in with [standInToken] if a test set it, else the flow is cancelled. */
object VkClientAuthLib {
    @Volatile var standInToken: String? = null
    private val callbacks = CopyOnWriteArrayList<VkClientAuthCallback>()

    fun addAuthCallback(callback: VkClientAuthCallback) { callbacks.add(callback) }

    fun removeAuthCallback(callback: VkClientAuthCallback) { callbacks.remove(callback) }

    fun logout(listener: LogoutListener? = null) {
        standInToken = null
        listener?.onLogoutCompleted()
    }

    internal fun startAuth() {
        val token = standInToken
        callbacks.forEach { if (token != null) it.onAuth(AuthResult(token)) else it.onCancel() }
    }

    interface LogoutListener {
        fun onLogoutCompleted()
    }
}
