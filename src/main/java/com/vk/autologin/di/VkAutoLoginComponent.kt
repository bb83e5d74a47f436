/*
 * Exposes the auto-login service factory through an application DI component. A fallback component
 * factory hands out a component backed by VkAutoLoginServiceFactory.STUB, so later create calls on
 * that factory throw.
 */
package com.vk.autologin.di

import com.vk.autologin.VkAutoLoginServiceFactory
import com.vk.di.component.ApplicationDiComponent
import com.vk.di.component.factory.DiComponentFactory

interface VkAutoLoginComponent : ApplicationDiComponent {
    /**
     * Фабрика для создания сервиса.
     */
    val autologinServiceFactory: VkAutoLoginServiceFactory


    companion object {
        /**
         * One shared stub component, returned by every factory that STUB_FACTORY builds.
         */
        private val STUB: VkAutoLoginComponent = object : VkAutoLoginComponent {
            override val autologinServiceFactory: VkAutoLoginServiceFactory
                get() = VkAutoLoginServiceFactory.STUB
        }

        /**
         * Заглушка, на случай когда не подключаем autologin-impl модуль
         */
        val STUB_FACTORY: DiComponentFactory<VkAutoLoginComponent>
            get() = object : DiComponentFactory<VkAutoLoginComponent> {
                // Each read of STUB_FACTORY makes a new factory object, but every one returns this
                // same STUB component.
                override fun create(): VkAutoLoginComponent = STUB
            }
    }
}
