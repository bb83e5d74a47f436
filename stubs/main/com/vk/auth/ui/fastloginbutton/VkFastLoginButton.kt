// Stand-in for the VK SDK / SuperappKit sign-in (not served by any registry): it signs nobody in unless a test sets it. See README.
package com.vk.auth.ui.fastloginbutton

import android.content.Context
import android.widget.FrameLayout
import com.vk.auth.main.VkClientAuthLib

/** The one-tap sign-in button: a click runs the sign-in flow, whose result reaches the auth callbacks. */
class VkFastLoginButton(context: Context) : FrameLayout(context) {
    init {
        // Adds no child views, so the button draws nothing, unlike the SDK's button with its own
        // look.
        setOnClickListener { VkClientAuthLib.startAuth() }
    }
}
