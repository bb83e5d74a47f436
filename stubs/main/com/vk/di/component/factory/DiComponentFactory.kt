// Stand-in for VK's DI library (not served): builds a component.
package com.vk.di.component.factory

interface DiComponentFactory<T> {
    fun create(): T
}
