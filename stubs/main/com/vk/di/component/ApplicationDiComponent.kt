// Stand-in for VK's DI library (not served): the marker of an application-wide component.
package com.vk.di.component

interface ApplicationDiComponent
