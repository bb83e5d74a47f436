/*
 * Exposes to React Native a view named NativeVKLoginButton whose commands drive a VK fast-login
 * button that is not part of the returned empty View: startAuth clicks that button and logout
 * signs out of VK.
 */
package com.zenvetec.app.newarchitecture.vk.button

import android.view.View
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.vk.auth.main.VkClientAuthLib
import com.vk.auth.ui.fastloginbutton.VkFastLoginButton

class NativeVKLoginButtonViewManager : SimpleViewManager<View>() {

    companion object {
        const val REACT_CLASS = "NativeVKLoginButton"
    }

    /**
     * Holds the button from the most recent createViewInstance; a startAuth command before any
     * view is created throws, because the property is lateinit.
     */
    private lateinit var instance: VkFastLoginButton

    override fun getName() = REACT_CLASS

    override fun createViewInstance(context: ThemedReactContext): View {
        instance = VkFastLoginButton(context)
        return View(context)
    }


    override fun receiveCommand(root: View, commandId: String, args: ReadableArray?) {
        if (commandId == "startAuth") {
            instance.callOnClick()
        } else if (commandId == "logout") {
            VkClientAuthLib.logout()
        }
    }

    override fun getCommandsMap() = mutableMapOf("startAuth" to 1, "logout" to 2)
}
