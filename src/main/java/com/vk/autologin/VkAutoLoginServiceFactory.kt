/*
 * Declares how an auto-login service is created for an activity, callback and UI type; the
 * internal STUB throws NotImplementedError on every create call.
 */
package com.vk.autologin

import android.app.Activity

/**
 * Автологин сервис
 */
interface VkAutoLoginServiceFactory {
    /**
     * Создание сервиса
     */
    fun create(activity: Activity, callback: VkAutoLoginCallback, type: VkAutoLoginUI): VkAutoLoginService

    companion object {
        internal val STUB: VkAutoLoginServiceFactory = object : VkAutoLoginServiceFactory {
            override fun create(activity: Activity, callback: VkAutoLoginCallback, type: VkAutoLoginUI): VkAutoLoginService {
                // Fails only when create is called, so holding or injecting STUB is harmless until
                // a service is actually requested.
                throw NotImplementedError("For use need to connect autologin-impl module")
            }
        }
    }
}
